package android.utils;

import org.apache.http.entity.FileEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 写出时报告进度（0~100）的文件实体
 */
public class ProgressFileEntity extends FileEntity {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final ProgressListener listener;

    public ProgressFileEntity(File file, String contentType, ProgressListener listener) {
        super(file, contentType);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        long total = file.length();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[4096];
            long sum = 0;
            int last = -1;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                int progress = total > 0 ? (int) (sum * 100 / total) : 100;
                if (progress != last && listener != null) {
                    last = progress;
                    listener.onProgress(progress);
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }
}
