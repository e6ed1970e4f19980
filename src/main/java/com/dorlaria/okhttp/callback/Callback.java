/*
 * Base for request callbacks driven by RequestCall: parseNetworkResponse turns the open response
 * into T on the request thread, and its result or any failure then reaches onResponse or onError.
 * onBefore, onAfter and inProgress do nothing by default.
 */
package com.dorlaria.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调，T 为 parseNetworkResponse 解析出的结果
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * @param progress 0~1 的进度
     * @param current  已传输的字节数
     */
    public void inProgress(float progress, long total, int id, long current) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
