/*
 * Test helper that alternates between draining the paused Robolectric main looper and real 20 ms
 * sleeps, so results posted from background threads reach the UI between checks.
 */
package com.lanvefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Lets the main looper run, with background threads, until a condition holds. */
public final class Screens {
    private Screens() {
    }

    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked right after idling, so a condition that is already met returns without any
            // sleep.
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
