package com.zenlalio.android.coolmall.net.request;

import java.util.Map;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.w;

import com.zenlalio.android.coolmall.net.precondition.Preconditions;

/**
 * 该请求以content字段作为请求体
 *
 */

public class StringBodyRequest extends BaseRequest {

    private static w MEDIA_TYPE_PLAIN = w.a("text/plain;charset=utf-8");

    private String content;
    private w mediaType;

    public StringBodyRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, w mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType;

        if (this.content == null) {
            Preconditions.fail("the content can not be null !");
        }

        if (this.mediaType == null) {
            this.mediaType = MEDIA_TYPE_PLAIN;
        }
    }

    @Override
    protected ab createBody() {
        return ab.a(mediaType, content);
    }

    @Override
    protected aa buildRequest(ab body) {
        return builder.a(body).d();
    }

}
