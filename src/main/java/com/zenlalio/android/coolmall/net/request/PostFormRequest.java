/*
 * A POST request whose body is a form built from params.
 */
package com.zenlalio.android.coolmall.net.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以params作为表单(application/x-www-form-urlencoded)请求体的POST请求
 *
 */

public class PostFormRequest extends BaseRequest {

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody createBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Null params still produce an empty form body, so the request always goes out as a POST
        // with a body.
        if (params != null) {
            for (String key : params.keySet()) {
                // FormBody.Builder encodes each name and value, and fields follow the map's
                // iteration order.
                formBuilder.add(key, params.get(key));
            }
        }
        return formBuilder.build();
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        return builder.post(body).build();
    }

}
