/*
 * Fluent state shared by the request builders; T is the concrete builder, so chained calls keep
 * returning that subtype.
 */
package com.zenlalio.android.coolmall.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构造器的基类
 *
 */

public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addParams(String key, String value) {
        // The map is created on first use and keeps insertion order, and a repeated key replaces
        // its earlier value.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public abstract RequestCall build();

}
