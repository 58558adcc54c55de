package com.zenlalio.android.coolmall.net.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.y;

import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.net.callback.RequestCallback;

/**
 * OKHttp的包装类
 *
 */

public class RequestCall {

    private BaseRequest requestCall;
    private okhttp3.e call;

    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    private y client;

    private aa request;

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

    public okhttp3.e buildCall(RequestCallback callback) {
        request = prepareRequest(callback);

        if (connectTimeout <= 0 && readTimeout <= 0 && writeTimeout <= 0) {
            call = RequestManager.getInstance().getClient().a(request);
        } else {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000;
            readTimeout = readTimeout > 0 ? readTimeout : 10000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000;

            client = RequestManager.getInstance().getClient().y().b(connectTimeout, TimeUnit.MILLISECONDS)
                    .c(readTimeout, TimeUnit.MILLISECONDS)
                    .a(writeTimeout, TimeUnit.MILLISECONDS).c();
            call = client.a(request);
        }

        return call;
    }

    private aa prepareRequest(RequestCallback callback) {
        return requestCall.buildRequestWithCallback(callback);
    }

    public void enqueue(RequestCallback callback) {
        buildCall(callback);

        if (callback != null) {
            callback.onBefore(request);
        }

        RequestManager.getInstance().execute(this, callback);
    }

    public okhttp3.e getCall() {
        return this.call;
    }

    public aa getRequest() {
        return this.request;
    }

    public BaseRequest getRequestCall() {
        return requestCall;
    }

    public ac execute() throws IOException {
        buildCall(null);
        return this.call.b();
    }

    public void cancel() {
        if (call != null) {
            call.c();
        }
    }

}
