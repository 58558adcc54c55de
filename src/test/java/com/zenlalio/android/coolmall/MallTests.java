package com.zenlalio.android.coolmall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * What the tests against the mall API stand-in share: waiting for the app's background work while
 * the main looper runs what it posts.
 */
public final class MallTests {

    private MallTests() {
    }

    /** Runs the main looper until the condition holds (ten seconds at the most). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
