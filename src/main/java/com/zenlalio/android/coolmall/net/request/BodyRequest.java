/*
 * Builds PUT, DELETE, HEAD or PATCH requests whose body is either a supplied RequestBody or a
 * plain-text UTF-8 body made from a string. createBody validates and picks the body, and
 * buildRequest applies the method to the builder the base class already filled with URL, tag and
 * headers.
 */
package com.zenlalio.android.coolmall.net.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.zenlalio.android.coolmall.net.precondition.Preconditions;

/**
 * 用于PUT DELETE HEAD PATCH
 *
 */

public class BodyRequest extends BaseRequest {

    private static MediaType MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String content;
    private String method;


    public BodyRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, String> params,
                       Map<String, String> headers) {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody createBody() {
        // Fails only when there is no RequestBody, no non-empty content, and OkHttp reports that
        // the method requires a body; a bodiless DELETE or HEAD passes.
        if (requestBody == null && TextUtils.isEmpty(content) && okhttp3.internal.http.HttpMethod.requiresRequestBody(method)) {
            Preconditions.fail("requestBody and content can not be null in method:" + method);
        }

        // A supplied RequestBody wins over content; content becomes the body only when no
        // RequestBody was given.
        if (requestBody == null && !TextUtils.isEmpty(content)) {
            requestBody = RequestBody.create(MEDIA_TYPE, content);
        }

        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        // Matching is case-sensitive, and any other method string leaves the builder's method as
        // it was.
        if (method.equals("PUT")) {
            builder.put(body);
        } else if (method.equals("DELETE")) {
            if (body == null)
                builder.delete();
            else
                builder.delete(body);
        } else if (method.equals("HEAD")) {
            builder.head();
        } else if (method.equals("PATCH")) {
            builder.patch(body);
        }

        return builder.build();
    }

}
