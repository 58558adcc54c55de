/*
 * Builds a POST request whose body is the given string, sent with the given media type, or as
 * plain-text UTF-8 when none is passed; the base class supplies URL, tag and headers.
 */
package com.zenlalio.android.coolmall.net.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.zenlalio.android.coolmall.net.precondition.Preconditions;

/**
 * 该请求以content字段作为请求体
 *
 */

public class StringBodyRequest extends BaseRequest {

    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public StringBodyRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType;

        // Checked after the base constructor, so a null URL is reported before a null content.
        if (this.content == null) {
            Preconditions.fail("the content can not be null !");
        }

        if (this.mediaType == null) {
            this.mediaType = MEDIA_TYPE_PLAIN;
        }
    }

    @Override
    protected RequestBody createBody() {
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        // Always POST, whatever the content.
        return builder.post(body).build();
    }

}
