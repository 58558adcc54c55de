/*
 * Collects url, tag and params, then builds a GET RequestCall with no headers.
 */
package com.zenlalio.android.coolmall.net.request;

/**
 * GET请求的构造器，params附加在url的查询串后
 *
 */

public class GetBuilder extends RequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, null).build();
    }

}
