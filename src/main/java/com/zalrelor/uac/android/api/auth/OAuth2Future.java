package com.zalrelor.uac.android.api.auth;

import java.util.concurrent.Future;

/**
 * The pending outcome of an OAuth2 call. Its get method waits for the value the listener's onDone
 * receives (null after an error or a cancel); it must not be called on the main thread, which
 * the SDK's screens need to finish.
 */
public interface OAuth2Future<V> extends Future<V> {
}
