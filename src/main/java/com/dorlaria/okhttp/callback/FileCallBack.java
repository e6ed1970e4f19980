/*
 * Callback that streams the response body into a file, reports download progress along the way,
 * and passes that file to onResponse. It runs inside RequestCall's parse step, so progress
 * callbacks fire on the request thread and any I/O failure becomes onError.
 */
package com.dorlaria.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应保存为 destFileDir/destFileName，下载进度每增加 1% 回调一次 inProgress
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // -1 when the length is unknown, which turns off the progress reports below.
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        // Opened without append, so an existing file with this name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Example: total 1000000 after 20000 bytes gives percent 2 and
                    // inProgress(0.02, 1000000, id, 20000).
                    int percent = (int) (sum * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        inProgress(sum * 1.0F / total, total, id, sum);
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
