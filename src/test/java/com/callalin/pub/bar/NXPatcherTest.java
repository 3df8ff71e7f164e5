/*
 * Drives the patcher end to end under Robolectric against a local PatchServer that serves files
 * laid out under the server root as 1/<group>/<path>. Each test writes server files with
 * serverFile, then runs init and a check (initAndCheck or checkResource) before downloading, since
 * the download works on what the check listed. Results arrive asynchronously through handler
 * callbacks that record into volatile fields or copy-on-write lists, and await polls those while
 * idling the main looper. A fresh download service is handed to Robolectric before every start or
 * resume, and tearDown drains pending requests before stopping the server.
 */
package com.callalin.pub.bar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.callalin.stub.patch.PatchServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPatcherTest {
    /**
     * Holds both the server root and the patcher's file root, so each test starts with empty
     * folders that are removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File serverRoot;
    private PatchServer server;
    /**
     * JUnit builds a new test instance per test, so each test gets a handler whose fields start as
     * null, false or empty.
     */
    private final RecordingHandler handler = new RecordingHandler();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the host app's icon and launcher activity, which the download notifications use
        app.getApplicationInfo().icon = android.R.drawable.ic_dialog_info;
        // The launcher component is registered with a MAIN/LAUNCHER filter so the package manager
        // can resolve a launch activity for the app.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        serverRoot = tmp.newFolder("server");
        server = new PatchServer(serverRoot);
        server.start();
        // The config is set globally before each test, with a file root separate from the server
        // root so downloaded files never mix with the served ones.
        NXPatcher.Config config = NXPatcher.Config.make(true);
        config.setServerUrl(server.getUrl());
        config.setAppId("game");
        config.setAllowCellular(true);
        config.setFileRoot(tmp.newFolder("resources"));
        NXPatcher.setConfig(config);
    }

    @After
    public void tearDown() {
        // Volley hands answers over on the main looper, which ends with the test: wait until the
        // patcher's requests (reports too, and those they post in turn) are answered.
        final boolean[] drained = new boolean[1];
        // The second request is sent from the first one's answer, so drained turns true only after
        // a callback posted while handling an answer has also run on the looper.
        RequestHelper.requestAsync(app, RequestHelper.HttpMethod.GET, server.getUrl() + "/sdk/ip.nx", null,
                response -> RequestHelper.requestAsync(app, RequestHelper.HttpMethod.GET, server.getUrl() + "/sdk/ip.nx",
                        null, again -> drained[0] = true));
        await(() -> drained[0]);
        server.stop();
    }

    private byte[] serverFile(String path, int size) throws IOException {
        return serverFile("base", path, size);
    }

    /**
     * The content comes from a Random seeded with the size, so equal sizes give equal bytes;
     * rewriting text.txt with 13 bytes instead of 12 changes both its length and its content.
     * Parent folders are created so nested paths such as data/map.bin work, and the bytes are
     * returned for later comparison.
     */
    private byte[] serverFile(String group, String path, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(serverRoot, "1/" + group + "/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    /**
     * Reads from the file root of the current config; a file that was never downloaded makes
     * Files.readAllBytes throw.
     */
    private byte[] downloaded(String path) throws IOException {
        return Files.readAllBytes(new File(NXPatcher.getConfig().getFileRoot(), path).toPath());
    }

    /**
     * Polls for up to 20 seconds. Each round idles the main looper so that posted callbacks run,
     * then sleeps 10 ms so background threads can progress; once the deadline passes the assertion
     * fails the test with "timed out".
     */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Android creates the service anew for each bind after it stopped itself; Robolectric needs it handed over. */
    private void newDownloadService() {
        // The service is created and started, then its binder is registered for its component so
        // that the patcher's next bindService receives this instance.
        NXPatcherDownloadService service = Robolectric.buildService(NXPatcherDownloadService.class).create().startCommand(0, 0).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NXPatcherDownloadService.class), service.onBind(null));
    }

    /**
     * Init must succeed before checkVersion is called, and the check must answer before any
     * download, because startDownload works on the patch information the check produced.
     */
    private void initAndCheck() {
        NXPatcher.init(app, handler);
        await(() -> handler.initialized != null);
        assertTrue(handler.initialized);
        NXPatcher.checkVersion(app, handler);
        await(() -> handler.information != null);
    }

    /**
     * A prefix match on the request line, so a ranged request such as the one checked in the
     * resume test is counted as well.
     */
    private long fileRequests(String path) {
        return server.getRequests().stream().filter(r -> r.startsWith("GET /files/1/base/" + path)).count();
    }

    @Test
    public void downloadsThePatchThatTheServerLists() throws IOException {
        byte[] map = serverFile("data/map.bin", 40000);
        byte[] text = serverFile("text.txt", 12);

        initAndCheck();
        assertEquals(NXPatcher.PatchStatus.Status.NeedPatch, handler.information.getPatchStatus());
        // The two listed files add up to 40000 + 12 = 40012 bytes.
        assertEquals(40012, handler.information.getTotalDownloadSize().getTotalByte());
        assertEquals(2, handler.information.getTotalDownloadSize().getTotalFileCount());

        newDownloadService();
        NXPatcher.startDownload(app, handler);
        await(() -> handler.result != null || handler.error != null);

        assertNull(handler.error);
        assertArrayEquals(map, downloaded("data/map.bin"));
        assertArrayEquals(text, downloaded("text.txt"));
        // The result map is keyed by the bare file name "map.bin", not by its relative path, and
        // maps to the absolute path under the file root.
        assertEquals(new File(NXPatcher.getConfig().getFileRoot(), "data/map.bin").getAbsolutePath(), handler.result.get("map.bin"));
        assertEquals(2, handler.downloadedFiles.size());
    }

    @Test
    public void aFileWhoseNameHasASpaceIsFetchedByThatName() throws IOException {
        byte[] text = serverFile("read me.txt", 12);
        initAndCheck();

        newDownloadService();
        NXPatcher.startDownload(app, handler);
        await(() -> handler.result != null || handler.error != null);

        assertNull(handler.error);
        assertArrayEquals(text, downloaded("read me.txt"));
    }

    @Test
    public void aFileUnlikeTheListedOneFailsValidation() throws IOException {
        byte[] map = serverFile("map.bin", 3000);
        serverFile("text.txt", 12);
        initAndCheck();
        // After the rewrite the served file no longer matches the listed 12 bytes, so every
        // attempt fails the check while map.bin still succeeds.
        serverFile("text.txt", 13); // the file changes on the server after it was listed

        newDownloadService();
        NXPatcher.startDownload(app, handler);
        await(() -> handler.result != null || handler.error != null);

        assertEquals(80108, handler.error.getCode());
        assertEquals("Some files could not be downloaded.", handler.error.getMessage()); // error_download_fail
        assertEquals(1, handler.filesInfo.getCount());
        // The failure info reports the one failed file with its listed size of 12, not the 13
        // bytes now served.
        assertEquals(12, handler.filesInfo.getSize());
        assertFalse(new File(NXPatcher.getConfig().getFileRoot(), "text.txt").exists());
        assertArrayEquals(map, downloaded("map.bin"));
        assertEquals(4, fileRequests("text.txt")); // the first download and three retries
    }

    @Test
    public void aStoppedDownloadResumesWithoutFetchingFinishedFilesAgain() throws IOException {
        byte[] small = serverFile("small.bin", 500);
        byte[] big = serverFile("big.bin", 100000);
        initAndCheck();
        // Makes the server hold big.bin back after its first 32768 bytes until release, so the
        // download can be stopped midway.
        server.hold("big.bin", 32768);

        newDownloadService();
        NXPatcher.startDownload(app, handler);
        // Location of the partial temp file for big.bin; the wait below uses its length to know
        // that the held bytes have been written.
        File partial = ExceptionUtils.getDownloadFile(app, ExceptionUtils.getTempPath("", "big.bin"));
        // Stopping only after small.bin has finished and exactly 32768 bytes of big.bin are on
        // disk fixes what the resume must skip and where it must continue.
        await(() -> handler.downloadedFiles.contains("small.bin") && partial.length() == 32768);
        NXPatcher.stopDownload(app, handler);
        await(() -> handler.stopped);
        server.release();

        // The stopped service is gone, so the resume needs another instance handed over.
        newDownloadService();
        NXPatcher.resumeDownload(app, handler);
        await(() -> handler.result != null || handler.error != null);

        assertNull(handler.error);
        assertArrayEquals(small, downloaded("small.bin"));
        assertArrayEquals(big, downloaded("big.bin"));
        assertEquals(1, fileRequests("small.bin"));
        // The resume asks for big.bin from byte 32768 onwards instead of starting again.
        assertTrue(server.getRequests().contains("GET /files/1/base/big.bin bytes=32768-"));
    }

    @Test
    public void eachGroupIsReportedOnceItsFilesAreIn() throws IOException {
        // base holds 2000 + 3000 = 5000 bytes and extra holds 4000, which gives the 9000 total and
        // the 5000 current size asserted below.
        serverFile("base", "a.bin", 2000);
        serverFile("base", "b.bin", 3000);
        serverFile("extra", "c.bin", 4000);
        NXPatcher.init(app, handler);
        await(() -> handler.initialized != null);
        GroupHandler groups = new GroupHandler();
        NXPatcher.checkResource(app, new String[] { "base", "extra" }, false, groups);
        await(() -> groups.information != null);
        assertEquals(9000, groups.information.getTotalDownloadSize().getTotalByte());
        assertEquals(5000, groups.information.getCurrentDownloadSize().getTotalByte()); // the first group, "base"

        newDownloadService();
        NXPatcher.startDownload(app, groups);
        await(() -> groups.completed.size() == 2);

        // Groups are numbered 1 and 2 in the order named, and the set comparison ignores the order
        // in which their completions arrive.
        assertEquals(new TreeSet<>(Arrays.asList("1:[a.bin, b.bin]", "2:[c.bin]")),
                new TreeSet<>(groups.completed));
        // the groups named were all of the server's: the patch is the latest
        NXPatcher.checkPatchVersion(app, groups);
        await(() -> groups.patchStatus != null);
        assertEquals(NXPatcher.PatchStatus.Status.Latest, groups.patchStatus.getStatus());
    }

    @Test
    public void aDownloadIsRefusedWhileTheBuildMustBeUpdated() throws IOException {
        serverFile("a.bin", 10);
        // With a minimum build above the app's, the check reports UpdateRequired.
        Files.write(new File(serverRoot, "build.properties").toPath(), "latest=99\nminimum=99\n".getBytes());
        initAndCheck();
        assertEquals(NXPatcher.BuildStatus.Status.UpdateRequired, handler.information.getBuildStatus());

        // No service is handed over and nothing is awaited: the refusal reaches the handler before
        // startDownload returns.
        NXPatcher.startDownload(app, handler);

        assertEquals(80112, handler.error.getCode());
    }

    @Test
    public void aServerErrorReachesTheHandlerAsAnError() {
        NXPatcher.init(app, handler); // the server has no patch folder: it answers 500
        await(() -> handler.initialized != null);

        assertFalse(handler.initialized);
        assertEquals(80101, handler.initError.getCode());
    }

    @Test
    public void theDownloadManagerPathReportsFilesItCannotQueueAsFailed() {
        // as NXPatcher saves them for NXPatcherDownloader: one without a path, one with a URL
        // DownloadManager refuses
        NXPatcher.PatchFile noPath = new NXPatcher.PatchFile(null, server.getUrl() + "/files/1/base/a.bin", 10, null);
        NXPatcher.PatchFile ftp = new NXPatcher.PatchFile("b.bin", "ftp://127.0.0.1/b.bin", 20, null);
        DownloadStorage.saveDownloadFiles(app, Arrays.asList(noPath, ftp));
        Intent start = new Intent("com.callalin.pub.bar.action.DOWNLOAD_START")
                .putExtra("com.callalin.pub.bar.patch.size_total", 30L);
        NXPatcherDownloader downloader = Robolectric.buildService(NXPatcherDownloader.class, start).create().get();
        // onFinished adds an empty list, so the wait ends on either outcome and the assertion
        // tells which one happened.
        final List<List<NXPatcher.PatchFile>> failed = new CopyOnWriteArrayList<>();
        ((NXPatcherDownloader.DownloaderBinder) downloader.onBind(start)).setListener(new NXPatcherDownloader.DownloadListener() {
            public void onFinished() {
                failed.add(List.of());
            }

            public void onProgress(long downloadedSize, int downloadedFileCount) {
            }

            public void onError(NXPatcher.Error error, List<NXPatcher.PatchFile> queuedDownloadFiles) {
                failed.add(queuedDownloadFiles);
            }

            public void onVisibilityChanged(boolean inBackground) {
            }

            public void onStopped() {
            }
        });

        // The listener is set before the command is delivered, so no error can be reported before
        // anyone listens.
        downloader.onStartCommand(start, 0, 1);
        await(() -> !failed.isEmpty());

        // Both files come back as failed, in the order they were saved.
        assertEquals(Arrays.asList(noPath.getUrl(), ftp.getUrl()),
                failed.get(0).stream().map(NXPatcher.PatchFile::getUrl).collect(Collectors.toList()));
    }

    @Test
    public void theDownloadManagerPathKeepsItsIdsAcrossARestart() {
        // Ids added through the state are stored as they are added: loading yields 42 at index 0
        // and 43 at index 1, so the next index is 2.
        NXPatcherDownloader.DownloadState state = NXPatcherDownloader.DownloadState.create(30, 0, 0);
        state.addDownloadId(app, 42);
        state.addDownloadId(app, 43);

        NXPatcherDownloader.DownloadState restored = DownloadStorage.loadDownloadState(app);

        assertEquals(1, restored.getIndexById(43));
        assertEquals(2, restored.getNextIndex());
    }

    /**
     * Records the resource check, the patch version check and each group's completion for the
     * per-group download test.
     */
    private static class GroupHandler implements NXPatcher.ICheckResourceHandler, NXPatcher.IDownloadHandler,
            NXPatcher.ICheckPatchVersionHandler {
        volatile NXPatcher.DownloadInformation information;
        volatile NXPatcher.PatchStatus patchStatus;
        final List<String> completed = new CopyOnWriteArrayList<>();

        @Override
        public void onCheckResourceResult(NXPatcher.PatchStatus patchStatus, NXPatcher.DownloadInformation downloadInformation,
                NXPatcher.Error error) {
            information = downloadInformation;
        }

        @Override
        public void onCheckResourceProgress(int progress, int total) {
        }

        @Override
        public void onCheckPatchVersionResult(NXPatcher.PatchStatus patchStatus, NXPatcher.Error error) {
            this.patchStatus = patchStatus;
        }

        @Override
        public void onComplete(Map<String, String> resultMap, int groupId, NXPatcher.Error error) {
            // Encodes a completion as "groupId:[sorted file names]", or "groupId:errorCode" when
            // the group failed, such as "2:[c.bin]".
            completed.add(groupId + ":" + (error != null ? error.getCode() : new TreeSet<>(resultMap.keySet())));
        }

        @Override
        public void onDownloadProgress(NXPatcher.DownloadInformation downloadInformation) {
        }

        @Override
        public void onFileDownloaded(String fileName, String path) {
        }
    }

    /**
     * initialized is a Boolean, so null means init has not answered yet while false means it
     * failed.
     */
    private static class RecordingHandler implements NXPatcher.IPatcherInitHandler, NXPatcher.ICheckVersionResultHandler,
            NXPatcher.IDownloadResultHandler {
        volatile Boolean initialized;
        volatile NXPatcher.Error initError;
        volatile NXPatcher.PatchInformation information;
        volatile Map<String, String> result;
        volatile NXPatcher.Error error;
        volatile NXPatcher.FilesInfo filesInfo;
        volatile boolean stopped;
        final List<String> downloadedFiles = new CopyOnWriteArrayList<>();

        @Override
        public void onInitResult(boolean status, NXPatcher.Error error) {
            initError = error;
            // The error is stored before the flag that await watches, so it is already in place
            // once initialized turns non-null.
            initialized = status;
        }

        @Override
        public void onResult(NXPatcher.PatchInformation patchInformation) {
            information = patchInformation;
        }

        @Override
        public void onProgress(int progress, int total) {
        }

        @Override
        public void onError(NXPatcher.Error error) {
            this.error = error;
        }

        @Override
        public void onStop() {
            stopped = true;
        }

        @Override
        public void onError(NXPatcher.Error error, NXPatcher.FilesInfo filesInfo) {
            // filesInfo is stored before error, because the tests wait on error and read filesInfo
            // right after.
            this.filesInfo = filesInfo;
            this.error = error;
        }

        @Override
        public void onComplete(Map<String, String> resultMap) {
            result = resultMap;
        }

        @Override
        public void onDownloaded(String fileName, String path) {
            downloadedFiles.add(fileName);
        }

        @Override
        public void onProgress(NXPatcher.PatchInformation patchInformation) {
        }
    }
}
