/*
 * Abstracts where use cases run in the background and where their two callback kinds are
 * delivered.
 */
package com.zenlalio.android.coolmall.base;

public interface Scheduler {
    void executeInBackground(Runnable runnable);
    <V extends UseCase.ResponseValues> void postResponse(V response, UseCase.CaseCallback<V> callback);
    <V extends UseCase.ResponseValues> void postFinished(UseCase.CaseCallback<V> callback);
}
