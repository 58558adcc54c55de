package com.zenlalio.android.coolmall.net.request;

import java.util.Map;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.t;

import com.zenlalio.android.coolmall.net.callback.RequestCallback;
import com.zenlalio.android.coolmall.net.precondition.Preconditions;

public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected aa.a_2 builder = new aa.a_2();

    protected BaseRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null) {
            Preconditions.fail("url can not be null.");
        }

        init();
    }

    private void init() {
        builder.a(url).a(tag);
        addHeaders();
    }

    protected ab wrapBody(ab requestBody, RequestCallback callback) {
        return requestBody;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public aa buildRequestWithCallback(RequestCallback callback) {
        return buildRequest(wrapBody(createBody(), callback));
    }

    protected abstract ab createBody();

    protected abstract aa buildRequest(ab body);

    protected void addHeaders() {
        t.a_2 builder = new t.a_2();

        if (headers == null || headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            builder.a(key, headers.get(key));
        }
        this.builder.a(builder.a());
    }

}
