/*
 * Lazily creates one process-wide OkHttpClient with a 10-second connect timeout and 60-second read
 * and write timeouts, and hands out fresh GET and POST form builders. RequestCall fetches this
 * client through getInstance, so all requests share its connection pool and dispatcher.
 */
package com.dorlaria.okhttp;

import com.dorlaria.okhttp.builder.GetBuilder;
import com.dorlaria.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp 请求入口：OkHttpUtils.post()/get() 构建请求，build() 得到 RequestCall 后 execute(callback)
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
