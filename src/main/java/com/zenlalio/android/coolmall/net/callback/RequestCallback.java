/*
 * Base for the callbacks that RequestManager.execute drives: it parses a 2xx response on the
 * worker thread and receives the parsed object or the error on the main thread.
 */
package com.zenlalio.android.coolmall.net.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：onBefore在发起请求的线程调用，parseNetworkResponse在OkHttp的工作线程调用，
 * onError和onResponse在主线程调用
 *
 */

public abstract class RequestCallback {

    public void onBefore(Request request) {
    }

    /**
     * 解析成功(2xx)的响应，返回值交给onResponse；抛出的异常交给onError
     */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

}
