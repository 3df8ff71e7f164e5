/*
 * Runs the example game activity to the end. It builds and sets up the activity, then drives the
 * main looper until the activity reports finished or 20 seconds pass.
 */
package com.callalin.host.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example host game under Robolectric (README: mvn -B test -Dtest=ExampleGame); its
 * name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void run() throws InterruptedException {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        long deadline = System.currentTimeMillis() + 20_000;
        while (!game.get().isFinished() && System.currentTimeMillis() < deadline) {
            // Idling runs whatever has been posted to the main looper, so callbacks delivered
            // there move the chain forward. The sleep lets work on other threads go on between
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // If the loop ended at the deadline, this assertion fails the test.
        assertTrue("the example game did not finish", game.get().isFinished());
        // Destroying the activity stops its server in onDestroy.
        game.destroy();
    }
}
