/*
 * Collects url, tag and params, then builds a form-encoded POST RequestCall with no headers.
 */
package com.zenlalio.android.coolmall.net.request;

/**
 * 表单POST请求的构造器
 *
 */

public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, null).build();
    }

}
