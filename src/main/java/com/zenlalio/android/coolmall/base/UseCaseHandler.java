/*
 * Entry point for running a UseCase. execute stores the request and a MainThreadCallback on the
 * use case, then submits its run to the scheduler's background executor. When the use case calls
 * onSuccess or onFinished on that wrapper, the call goes through notifyResponse or notifyFinished
 * to the scheduler, which delivers it to the caller's own callback. Request and callback live on
 * the UseCase object, so executing the same instance again before it finishes replaces them.
 */
package com.zenlalio.android.coolmall.base;

public class UseCaseHandler {
    private static UseCaseHandler instance;
    private final Scheduler scheduler;

    public UseCaseHandler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValues> void execute(final UseCase<T, R> useCase, T requestValues, UseCase.CaseCallback<R> callback) {
        useCase.setRequestValues(requestValues);
        // Wrapping here is what moves results off the worker thread; passing callback directly
        // would invoke it on the pool thread.
        useCase.setCallback(new MainThreadCallback<R>(callback, this));
        scheduler.executeInBackground(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    public <V extends UseCase.ResponseValues> void notifyResponse(final V response,
                                                                  final UseCase.CaseCallback<V> callback) {
        scheduler.postResponse(response, callback);
    }

    private <V extends UseCase.ResponseValues> void notifyFinished(final UseCase.CaseCallback<V> callback) {
        scheduler.postFinished(callback);
    }

    /**
     * Builds the shared instance on first call with a ThreadPoolScheduler, whose Handler binds to
     * the calling thread's Looper.
     */
    public static UseCaseHandler getInstance() {
        if (instance == null)
            instance = new UseCaseHandler(new ThreadPoolScheduler());
        return instance;
    }

    private static final class MainThreadCallback<V extends UseCase.ResponseValues> implements UseCase.CaseCallback<V> {
        private final UseCase.CaseCallback<V> callback;
        private final UseCaseHandler useCaseHandler;

        public MainThreadCallback(UseCase.CaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            this.callback = callback;
            this.useCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            useCaseHandler.notifyResponse(response, callback);
        }

        @Override
        public void onFinished() {
            useCaseHandler.notifyFinished(callback);
        }
    }
}
