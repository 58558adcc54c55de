package com.miraro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the push tests share: waiting on the service threads, finding a started service. */
final class PushTests {
    private PushTests() {
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The next start (not bind) of this service class, the others skipped. */
    static Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())
                    && intent.getExtras() != null) {
                return intent;
            }
        }
        return null;
    }
}
