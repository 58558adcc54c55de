/*
 * A RequestCallback whose parsed result is the whole response body read as a String, or null when
 * there is no body.
 */
package com.zenlalio.android.coolmall.net.callback;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 以String形式返回响应体的回调
 *
 */

public abstract class NetCallback extends RequestCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

}
