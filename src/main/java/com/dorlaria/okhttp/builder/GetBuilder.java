/*
 * Builds a GET request with the shared headers, appending params as encoded query parameters after
 * any query already in the url.
 */
package com.dorlaria.okhttp.builder;

import com.dorlaria.okhttp.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求，params 拼到 url 的查询串上
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, so that failure
        // surfaces here at build time.
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(ub.build()).headers(buildHeaders()).get().build();
        return new RequestCall(request, id);
    }
}
