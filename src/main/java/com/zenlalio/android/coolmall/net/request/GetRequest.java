/*
 * A GET request with no body, whose params are appended to the URL as encoded query parameters.
 */
package com.zenlalio.android.coolmall.net.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET请求，params作为查询参数附加在url后
 *
 */

public class GetRequest extends BaseRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody createBody() {
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        // Without params, the URL already set on the builder is used as it is.
        if (params != null && !params.isEmpty()) {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, and parameters are
            // added after any existing query, so a?x=1 plus page=2 gives a?x=1&page=2.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (String key : params.keySet()) {
                urlBuilder.addQueryParameter(key, params.get(key));
            }
            builder.url(urlBuilder.build());
        }
        return builder.get().build();
    }

}
