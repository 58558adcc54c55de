/*
 * Turns one BaseRequest into an OkHttp call: optional per-call timeouts are collected through
 * chained setters, and buildCall asks the request for an OkHttp Request and picks either the
 * shared client from RequestManager or a copy of it with those timeouts. enqueue hands the built
 * call and callback to RequestManager, while the no-argument execute runs it synchronously. call
 * and request are set only once buildCall has run, so getCall, getRequest and cancel see nothing
 * before that.
 */
package com.zenlalio.android.coolmall.net.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.net.callback.RequestCallback;

/**
 * OKHttp的包装类
 *
 */

public class RequestCall {

    private BaseRequest requestCall;
    private okhttp3.Call call;

    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    private OkHttpClient client;

    private Request request;

    public RequestCall(BaseRequest requestCall) {
        this.requestCall = requestCall;
    }

    public RequestCall connectTimeout(long timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public RequestCall readTimeout(long timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public RequestCall writeTimeout(long timeout) {
        this.writeTimeout = timeout;
        return this;
    }

    public okhttp3.Call buildCall(RequestCallback callback) {
        request = prepareRequest(callback);

        // Example: readTimeout(30000) alone builds a client with 10000 ms connect, 30000 ms read
        // and 10000 ms write; with no timeout set the shared client is used unchanged.
        if (connectTimeout <= 0 && readTimeout <= 0 && writeTimeout <= 0) {
            call = RequestManager.getInstance().getClient().newCall(request);
        } else {
            // The defaults are written back into the fields, so a later buildCall on this object
            // keeps them.
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000;
            readTimeout = readTimeout > 0 ? readTimeout : 10000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000;

            client = RequestManager.getInstance().getClient().newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).build();
            call = client.newCall(request);
        }

        return call;
    }

    private Request prepareRequest(RequestCallback callback) {
        return requestCall.buildRequestWithCallback(callback);
    }

    public void enqueue(RequestCallback callback) {
        buildCall(callback);

        if (callback != null) {
            // onBefore sees the finished Request before the call is handed to RequestManager.
            callback.onBefore(request);
        }

        RequestManager.getInstance().execute(this, callback);
    }

    public void execute(RequestCallback callback) {
        enqueue(callback);
    }

    public okhttp3.Call getCall() {
        return this.call;
    }

    public Request getRequest() {
        return this.request;
    }

    public BaseRequest getRequestCall() {
        return requestCall;
    }

    public Response execute() throws IOException {
        // No callback is passed, so wrapBody receives null.
        buildCall(null);
        return this.call.execute();
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

}
