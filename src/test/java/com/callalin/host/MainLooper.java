package com.callalin.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/**
 * Waits for an answer that the SDK delivers on the main looper after a stand-in server replied.
 */
public final class MainLooper {
    private MainLooper() {
    }

    public static <T> T await(Supplier<T> answer) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        assertNotNull("no answer in time", answer.get());
        return answer.get();
    }
}
