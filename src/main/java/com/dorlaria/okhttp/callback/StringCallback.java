/*
 * Reads the whole response body into a String and hands it to onResponse.
 */
package com.dorlaria.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
