/*
 * Runs use-case bodies on a small thread pool and posts their callbacks through a Handler.
 * UseCaseHandler passes Runnables to executeInBackground, and worker code later calls postResponse
 * or postFinished, which hop back to the Handler's thread before invoking the callback.
 */
package com.zenlalio.android.coolmall.base;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolScheduler implements Scheduler {
    public static final int CORE_POOL_SIZE = 2;
    public static final int MAX_POOL_SIZE = 4;
    public static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this scheduler, so
     * callbacks run on that thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Threads beyond the two core ones start only once the two-slot queue is full; with four
     * threads busy and two tasks queued, the default policy rejects a further execute.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE));

    @Override
    public void executeInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValues> void postResponse(final V response, final UseCase.CaseCallback<V> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValues> void postFinished(final UseCase.CaseCallback<V> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished();
            }
        });
    }
}
