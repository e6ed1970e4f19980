/*
 * Wraps one built okhttp3 Request and runs it synchronously, feeding the outcome to a Callback in
 * a fixed order: onBefore, then parseNetworkResponse, then onError or onResponse, then onAfter.
 * Upload progress comes from wrapping the request body so that the bytes written out are counted.
 * A per-call connect timeout derives a new client from the shared one instead of changing the
 * shared one.
 */
package com.dorlaria.okhttp;

import android.os.Looper;

import com.dorlaria.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 一次请求。execute 在调用线程同步执行，在主线程调用时改到后台线程执行；回调都在执行请求的线程上。
 */
public class RequestCall {
    private final Request request;
    private final int id;
    /**
     * Milliseconds; 0 or less keeps the shared client's 10-second connect timeout.
     */
    private long connTimeOut;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    public void execute(final Callback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // When called on the main thread, the work moves to OkHttp's dispatcher pool so the
            // network call never blocks that thread; the callbacks then also run on the pool
            // thread, not on the main thread.
            OkHttpUtils.getInstance().getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    executeSync(callback);
                }
            });
        } else {
            executeSync(callback);
        }
    }

    @SuppressWarnings("unchecked")
    private void executeSync(Callback callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            // newBuilder shares the pool and dispatcher of the shared client; only this call gets
            // the new timeout.
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        Request req = request;
        // Requests from GetBuilder have no body, and without a callback there is nowhere to report
        // progress, so the original request is kept in both cases.
        if (req.body() != null && callback != null) {
            req = req.newBuilder().method(req.method(), new CountingBody(req.body(), callback)).build();
        }
        if (callback != null) {
            // Receives req, which may carry the counting body instead of the body passed to the
            // constructor.
            callback.onBefore(req, id);
        }
        Call call = client.newCall(req);
        Response response = null;
        Object result = null;
        Exception error = null;
        try {
            response = call.execute();
            if (!response.isSuccessful()) {
                // Non-2xx codes become an IOException so they reach onError just like network
                // failures, and the body is never parsed.
                throw new IOException("request failed, response code is : " + response.code());
            }
            if (callback != null) {
                // Runs inside the try, so a parsing exception, such as a failed file write, is
                // delivered through onError.
                result = callback.parseNetworkResponse(response, id);
            }
        } catch (Exception e) {
            error = e;
        } finally {
            if (response != null) {
                // The response is closed before onResponse runs, so the callback must finish
                // reading the body in parseNetworkResponse.
                response.close();
            }
        }
        if (callback != null) {
            if (error != null) {
                callback.onError(call, error, id);
            } else {
                callback.onResponse(result, id);
            }
            // Called after either outcome.
            callback.onAfter(id);
        }
    }

    /**
     * 上传进度：每增加 1% 回调一次 inProgress
     */
    private class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback callback;

        CountingBody(RequestBody delegate, Callback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // This is the delegate's length; -1 means unknown and turns off the progress reports
            // below.
            final long total = contentLength();
            // A new wrapper is made on each writeTo call, so the counters restart at zero if
            // OkHttp writes the body again.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // Example: total 250000 and 2500 bytes written give percent 1 and
                        // inProgress(0.01, 250000, id, 2500); further writes within the same
                        // percent report nothing.
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.inProgress(written * 1.0F / total, total, id, written);
                        }
                    }
                }
            });
            delegate.writeTo(counting);
            // Okio.buffer keeps bytes in its own buffer, and flushing pushes them through the
            // counting sink into the real one, so the last writes and the final percent are not
            // lost.
            counting.flush();
        }
    }
}
