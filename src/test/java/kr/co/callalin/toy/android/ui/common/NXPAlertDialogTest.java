/*
 * Shows the SDK's two alert dialog types on a bare Robolectric activity, then checks that builder
 * texts reach their views and that the positive button passes the clicked view to its listener and
 * closes the dialog.
 */
package kr.co.callalin.toy.android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2;

@RunWith(RobolectricTestRunner.class)
public class NXPAlertDialogTest {

    /**
     * A plain Activity is enough here; no server or SDK config is set up.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertDialogV2ShowsItsBindingAndPassesTheClickOn() {
        List<View> clicks = new ArrayList<>();
        // The negative button gets no listener; only the positive click is recorded.
        NXPAlertDialogV2 dialog = new NXPAlertDialogV2.Builder(activity)
                .setTitle("Update")
                .setMessage("A new version is out.")
                .setNegativeButton("Later", null)
                .setPositiveButton("Update now", clicks::add)
                .show();
        // Runs the looper so work posted by show() finishes before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Update", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("A new version is out.", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("Later", ((Button) dialog.findViewById(R.id.btNegative)).getText().toString());
        Button positive = dialog.findViewById(R.id.btPositive);
        assertEquals("Update now", positive.getText().toString());

        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives the button view itself, so the list holds exactly that button.
        assertEquals(List.of(positive), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDialogFallsBackToTheSdksConfirmButtonAndSwallowsADoubleClick() {
        List<View> clicks = new ArrayList<>();
        NXPAlertDialog dialog = new NXPAlertDialog.Builder(activity)
                .setTitle("Notice")
                .setMessage("Maintenance at noon.")
                .setPositiveButton(null, clicks::add)
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("Maintenance at noon.", ((TextView) dialog.findViewById(R.id.alert_text_contents)).getText().toString());

        // No button name given: the SDK's own "confirm" string.
        Button positive = dialog.findViewById(R.id.alert_btn_positive);
        assertEquals(activity.getString(R.string.confirm), positive.getText().toString());

        // Both clicks come before the looper runs, yet only one reaches the listener and the
        // dialog ends up closed.
        positive.performClick();
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertSame(positive, clicks.get(0));
        assertFalse(dialog.isShowing());
    }
}
