package com.belvedex.videocropcropper.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Lets the main looper run until the app's background work has come back.
 */
class TestSupport {

    /**
     * Gives up after at most 1200 × 50 ms, about a minute, and returns without failing.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
