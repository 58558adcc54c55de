package com.miraro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** What the push tests share: finding a started service. */
final class PushTests {
    private PushTests() {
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
