/*
 * Test helpers that poll a supplier while running the Robolectric main looper. A test uses them to
 * wait for answers that arrive asynchronously, such as a dialog that appears after a network
 * reply.
 */
package com.callalin.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Waits, running the main looper, until an answer that comes from the network is there.
 */
public final class Await {
    private Await() {
    }

    public static <T> T until(Supplier<T> answer) throws InterruptedException {
        // Waits at most ten seconds of wall-clock time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            // Running the queued main-looper tasks lets callbacks posted from other threads take
            // effect; the short sleep gives background threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        // Fails the test with this message if the answer is still null after the deadline.
        assertNotNull("no answer in time", answer.get());
        // The supplier is asked again, so it must keep returning its answer once it has one.
        return answer.get();
    }

    /** The dialog of the activity's dialog fragment with the tag, once it has one. */
    public static Dialog dialog(Activity activity, String tag) throws InterruptedException {
        return until(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // Null until a fragment with the tag exists and has created its dialog.
            return fragment == null ? null : fragment.getDialog();
        });
    }
}
