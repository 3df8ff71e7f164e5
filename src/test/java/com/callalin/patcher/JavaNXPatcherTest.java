/*
 * Tests the JavaNXPatcher bridge under Robolectric with the Engine.Patcher shadow, whose native
 * calls Engine.calls returns by method name. setUp clears the recorded calls, starts a patch
 * server stub on a temporary folder and sets the config through the bridge's setConfig. Each test
 * then makes one bridge call and uses awaitCall to wait for exactly one call of the expected
 * native method, then checks that call's arguments.
 */
package com.callalin.patcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.callalin.host.Engine;
import com.callalin.pub.bar.NXPatcher;
import com.callalin.stub.patch.PatchServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The patcher as engine code drives it through JavaNXPatcher, against the patch server stand-in;
 * the results reach the engine's native methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = Engine.Patcher.class)
public class JavaNXPatcherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File serverRoot;
    private PatchServer server;

    @Before
    public void setUp() throws Exception {
        // Clears calls recorded by earlier tests, because awaitCall asserts there is exactly one
        // of each.
        Engine.reset();
        app = RuntimeEnvironment.getApplication();
        serverRoot = tmp.newFolder("server");
        // The tests write the patch files under this root at 1/base/.
        server = new PatchServer(serverRoot);
        server.start();
        // The host points the patcher at the stand-in; the engine then sets the config through the bridge.
        NXPatcher.getConfig().setServerUrl(server.getUrl());
        // setConfig takes its arguments by position. The resource path is a fresh temporary
        // folder, so nothing has been downloaded yet.
        new JavaNXPatcher().setConfig(true, "game", false, "", "", "", tmp.newFolder("resources").getPath(), false,
                "", "", 0, 1f, true, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms until a call of the method is recorded or 20 s pass, then
     * asserts there is exactly one. A timeout and a duplicate callback both fail, with the method
     * name as the message.
     */
    private static Engine.Call awaitCall(String method) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (Engine.calls(method).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Engine.Call> calls = Engine.calls(method);
        assertEquals(method, 1, calls.size());
        return calls.get(0);
    }

    @Test
    public void initAndAVersionCheckReachTheEngine() throws Exception {
        File file = new File(serverRoot, "1/base/map.bin");
        file.getParentFile().mkdirs();
        // A 1500-byte file of zeros in group base is the whole patch.
        Files.write(file.toPath(), new byte[1500]);
        JavaNXPatcher patcher = new JavaNXPatcher();

        patcher.init(app);
        // Init is reported as true, then 0, then null.
        assertEquals(Arrays.asList(true, 0, null), awaitCall("JavaNXPatcher.nativePatcherInitResult").args);

        patcher.checkVersion(app);
        List<Object> result = awaitCall("JavaNXPatcher.nativeCheckVersionOnResult").args;
        // sizes and counts of the whole patch (1500 bytes, 1 file, none downloaded yet), then build and patch status
        assertEquals(Arrays.asList(1500L, 0L, 1, 0), result.subList(0, 4));
        // Index 8 holds the build status code and index 9 the patch status code. The build is the
        // latest, but the patch is still needed because the file is not in the resource folder
        // yet.
        assertEquals(NXPatcher.BuildStatus.Status.Latest.getCode(), result.get(8));
        assertEquals(NXPatcher.PatchStatus.Status.NeedPatch.getCode(), result.get(9));
    }

    @Test
    public void validationTellsGoodFilesFromAChangedOne() throws Exception {
        File file = new File(serverRoot, "1/base/map.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1500]);
        File resources = tmp.newFolder("validated");
        // Same name, same size and same zero content as the server file, so validation passes.
        Files.write(new File(resources, "map.bin").toPath(), new byte[1500]);
        JavaNXPatcher patcher = new JavaNXPatcher();

        patcher.validateResource(app, true, "game", false, "", "", "", resources.getPath(), false, "", "", 0, 1f, true, "");
        // Success arrives as 0 and null.
        assertEquals(Arrays.asList(0, null), awaitCall("JavaNXPatcher.nativeValidateResourceResult").args);

        // Cleared again so the second awaitCall sees only the second result.
        Engine.reset();
        // One byte of 1 in place of 1500 zeros, so the local file no longer matches the server's
        // and the result code is 80120.
        Files.write(new File(resources, "map.bin").toPath(), new byte[] { 1 });
        patcher.validateResource(app, true, "game", false, "", "", "", resources.getPath(), false, "", "", 0, 1f, true, "");
        assertEquals(80120, awaitCall("JavaNXPatcher.nativeValidateResourceResult").args.get(0));
    }

    @Test
    public void aServerErrorReachesTheEngineAsAFailedInit() throws Exception {
        new JavaNXPatcher().init(app); // the server has no patch folder: it answers 500

        // init is reported as false with code 80101.
        List<Object> result = awaitCall("JavaNXPatcher.nativePatcherInitResult").args;
        assertEquals(false, result.get(0));
        assertEquals(80101, result.get(1));
    }
}
