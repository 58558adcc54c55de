package com.zenlalio.android.coolmall.net.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.w;

import com.zenlalio.android.coolmall.net.precondition.Preconditions;

/**
 * 用于PUT DELETE HEAD PATCH
 *
 */

public class BodyRequest extends BaseRequest {

    private static w MEDIA_TYPE = w.a("text/plain;charset=utf-8");

    private ab requestBody;
    private String content;
    private String method;


    public BodyRequest(ab requestBody, String content, String method, String url, Object tag, Map<String, String> params,
                       Map<String, String> headers) {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected ab createBody() {
        if (requestBody == null && TextUtils.isEmpty(content) && okhttp3.internal.a.h.b(method)) {
            Preconditions.fail("requestBody and content can not be null in method:" + method);
        }

        if (requestBody == null && !TextUtils.isEmpty(content)) {
            requestBody = ab.a(MEDIA_TYPE, content);
        }

        return requestBody;
    }

    @Override
    protected aa buildRequest(ab body) {
        if (method.equals("PUT")) {
            builder.c(body);
        } else if (method.equals("DELETE")) {
            if (body == null)
                builder.c();
            else
                builder.b(body);
        } else if (method.equals("HEAD")) {
            builder.b();
        } else if (method.equals("PATCH")) {
            builder.d(body);
        }

        return builder.d();
    }

}
