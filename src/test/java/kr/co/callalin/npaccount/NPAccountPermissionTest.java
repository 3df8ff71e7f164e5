/*
 * Exercises NPAccount.requestPermissions, with Robolectric's shadow activity taking the place of
 * the system prompt. request and answer work as a pair. request stores the names and grant results
 * the listener receives in two AtomicReferences. answer checks the last system request, grants it
 * in the shadow application if asked to, and hands the result to the activity's
 * onRequestPermissionsResult. The tests cover a permission that is asked for and granted, a
 * request answered without asking, and an explanation dialog shown before the prompt.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.android.permission.NXPPermission;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;

/**
 * Runtime permissions asked through NPAccount, the answer coming back through the host activity's
 * permission result. The host manifest declares CAMERA and not READ_CONTACTS.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountPermissionTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Activity activity;
    /**
     * Null until the listener is called; the tests treat null as no answer yet.
     */
    private final AtomicReference<int[]> results = new AtomicReference<>();
    private final AtomicReference<String[]> permissions = new AtomicReference<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    private void request(String... asked) {
        // Request code 7 is what answer expects; the fourth argument is passed as null.
        NPAccount.getInstance(activity).requestPermissions(activity, asked, 7, null, (code, names, grants) -> {
            permissions.set(names);
            results.set(grants);
        });
    }

    /** The system's answer, as Android hands it to the activity. */
    private void answer(int requestCode, String permission, int grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        if (grant == GRANTED) {
            // Granting in the shadow application as well keeps the app's permission state in line
            // with the result reported.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        // Hands the result to the activity the way the platform does, which is how NPAccount's
        // listener gets it.
        activity.onRequestPermissionsResult(requestCode, asked.requestedPermissions, new int[]{grant});
    }

    @Test
    public void declaredPermissionIsAskedAndTheAnswerReported() {
        request(Manifest.permission.CAMERA);
        // Nothing is reported before the system has answered.
        assertNull(results.get());

        answer(7, Manifest.permission.CAMERA, GRANTED);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, permissions.get());
        assertArrayEquals(new int[]{GRANTED}, results.get());
    }

    @Test
    public void undeclaredPermissionIsRefusedAndAGrantedOneReportedWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        request(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);

        // No system request is made: the granted permission needs none and the undeclared one is
        // denied, and the listener gets both at once, in the order requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS}, permissions.get());
        assertArrayEquals(new int[]{GRANTED, DENIED}, results.get());
    }

    @Test
    public void explanationIsShownBeforeTheSystemIsAsked() {
        NXPRequestPermissionInfo info = new NXPRequestPermissionInfo.Builder()
                .setTitle("Photos")
                .addPermission(Manifest.permission.CAMERA, NXPPermission.PERMISSION_REQUIRED, "to attach photos")
                .build();
        NPAccount.getInstance(activity).requestPermissions(activity, info, 9, (code, names, grants) -> results.set(grants));
        // Idling lets the explanation alert show.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photos", ((TextView) alert.findViewById(R.id.permissionConfirmMessageTop)).getText().toString());
        assertEquals("to attach photos", ((TextView) alert.findViewById(R.id.permissionConfirmMessage)).getText().toString());
        // The system is not asked while the explanation is shown; only the confirm click leads to
        // the request with code 9.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        alert.findViewById(R.id.permissionConfirmButton).performClick();
        answer(9, Manifest.permission.CAMERA, DENIED);
        assertArrayEquals(new int[]{DENIED}, results.get());
    }
}
