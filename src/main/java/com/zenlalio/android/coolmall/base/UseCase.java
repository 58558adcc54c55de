/*
 * Base for a unit of work. UseCaseHandler fills in the request and a wrapped callback through the
 * setters, then calls run on a worker thread, which passes the stored request to executeUseCase.
 * Subclasses report results through getCallback().
 */
package com.zenlalio.android.coolmall.base;

public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> {

    private Q requestValues ;

    private CaseCallback<P> callback;

    public Q getRequestValues() {
        return requestValues;
    }

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public CaseCallback<P> getCallback() {
        return callback;
    }

    public void setCallback(CaseCallback<P> callback) {
        this.callback = callback;
    }

    /**
     * Package-private, so only code in this package, such as UseCaseHandler, starts the work.
     */
    void run() {
        executeUseCase(requestValues);
    }
    protected abstract void executeUseCase(Q request);

    public interface RequestValues {}

    public interface ResponseValues {}

    public interface CaseCallback<R> {
        void onSuccess(R response);

        void onFinished();
    }

}
