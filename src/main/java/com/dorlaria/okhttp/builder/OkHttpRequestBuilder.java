/*
 * Holds the url, headers, params and callback id shared by the concrete builders. Each setter
 * returns the builder cast to its own subtype T, so chained calls keep subtype methods such as
 * addFile. Subclasses turn this state into a RequestCall in build.
 */
package com.dorlaria.okhttp.builder;

import com.dorlaria.okhttp.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    /**
     * 替换全部请求头，null 表示不加
     */
    public T headers(Map<String, String> headers) {
        // The map is kept by reference, so later addHeader calls write into the caller's map.
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    protected Headers buildHeaders() {
        Headers.Builder hb = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // set replaces an earlier value with the same name; entries with a null name
                    // or value are skipped.
                    hb.set(e.getKey(), e.getValue());
                }
            }
        }
        return hb.build();
    }

    public abstract RequestCall build();
}
