/*
 * Base of the OkHttp request builders: the constructor checks the URL and seeds one shared
 * Request.Builder with URL, tag and headers, and subclasses supply the body and HTTP method.
 * RequestCall drives it through buildRequestWithCallback, which runs createBody, passes the result
 * through wrapBody, then hands it to buildRequest to finish that same builder.
 */
package com.zenlalio.android.coolmall.net.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.zenlalio.android.coolmall.net.callback.RequestCallback;
import com.zenlalio.android.coolmall.net.precondition.Preconditions;

public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected Request.Builder builder = new Request.Builder();

    protected BaseRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null) {
            Preconditions.fail("url can not be null.");
        }

        // init runs inside this constructor, before any subclass constructor body, so it may only
        // use the fields assigned here.
        init();
    }

    private void init() {
        builder.url(url).tag(tag);
        addHeaders();
    }

    /**
     * The default passes the body through unchanged and ignores the callback.
     */
    protected RequestBody wrapBody(RequestBody requestBody, RequestCallback callback) {
        return requestBody;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request buildRequestWithCallback(RequestCallback callback) {
        return buildRequest(wrapBody(createBody(), callback));
    }

    protected abstract RequestBody createBody();

    protected abstract Request buildRequest(RequestBody body);

    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();

        // With no headers the builder keeps none; otherwise the whole header set replaces whatever
        // the builder held.
        if (headers == null || headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            builder.add(key, headers.get(key));
        }
        this.builder.headers(builder.build());
    }

}
