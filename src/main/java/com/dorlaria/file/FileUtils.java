/*
 * Groups helpers for storage paths, deletion, saving bitmaps, and saving images fetched through
 * Glide. Bitmap saving resolves a target file, creates parent directories, then compresses into
 * it. Picture saving downloads the image into Glide's cache on a new thread and copies it into the
 * target directory; the notifying variant then posts a toast back to the main thread. Save paths
 * return null on failure instead of throwing, and close swallows errors so cleanup in finally
 * blocks never replaces the result.
 */
package com.dorlaria.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * SD卡根目录，未挂载时用应用内部目录
     */
    public static String getSdPath() {
        // When external storage is not mounted, falls back to the app's internal files directory,
        // so callers still get a usable path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return BaseApp.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * 新照片的完整路径，如 .../image/IMG_20240101_120000.jpg
     */
    public static String getNewPhotoFileName() {
        // Ensures the image directory exists before a path inside it is returned.
        createSDDir(FilePathConstants.APP_IMAGE_ROOT_PATH);
        return new File(FilePathConstants.APP_IMAGE_ROOT_PATH,
                "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg").getAbsolutePath();
    }

    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件；目录时删除其中全部内容（保留目录本身）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Empties a subdirectory first, because File.delete removes a directory only
                    // when it is empty.
                    deleteFile(child);
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 保存到 dirPath 下，fileName 为空时以时间戳命名；以 .png 结尾存PNG，否则存JPEG
     *
     * @return 保存后的完整路径，失败时为 null
     */
    public static String saveBitmapToFile(String dirPath, Bitmap bitmap, String fileName) {
        // A null or empty name becomes a millisecond timestamp plus .jpg, so the two-argument
        // overload saves it as JPEG.
        if (fileName == null || fileName.length() == 0) {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        createSDDir(dirPath);
        return saveBitmapToFile(bitmap, new File(dirPath, fileName).getAbsolutePath());
    }

    public static String saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // getParentFile is null for a bare file name; in that case no directories are created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The check ignores case, so photo.PNG is saved as PNG; every other name, including
            // .webp, is saved as JPEG at quality 90.
            boolean png = filePath.toLowerCase(Locale.US).endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * 后台下载图片保存到图片目录，完成后提示并通知媒体库
     */
    public static void savePicAsync(final Context context, final String url) {
        // Takes the text after the last slash; when there is no slash, lastIndexOf gives -1 and
        // the whole url is used.
        String name = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
        // Names with a query string or without an extension are replaced; for example,
        // .../pic?id=3 becomes a timestamp .jpg.
        if (name == null || name.length() == 0 || name.contains("?") || !name.contains(".")) {
            name = System.currentTimeMillis() + ".jpg";
        }
        // Keeps only the application context, so the thread does not hold on to an Activity passed
        // by the caller.
        final Context app = context.getApplicationContext();
        final String dir = FilePathConstants.APP_IMAGE_ROOT_PATH;
        final String fileName = name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = savePic(app, url, dir, fileName);
                if (path != null) {
                    // Only a successful save is scanned into the media library.
                    MediaScannerConnection.scanFile(app, new String[]{path}, null, null);
                }
                // Toasts must be shown on the main thread, so the result is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, path != null ? app.getString(R.string.save_success, path) : app.getString(R.string.save_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * 后台下载图片保存为 dirPath/fileName，不提示
     */
    public static void savePicAsync(Context context, final String url, final String dirPath, final String fileName) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                savePic(app, url, dirPath, fileName);
            }
        }).start();
    }

    private static String savePic(Context context, String url, String dirPath, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // get() blocks until Glide finishes, which is why both callers run this on a new
            // thread; SIZE_ORIGINAL keeps the file unscaled.
            File src = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File dest = new File(createSDDir(dirPath), fileName);
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // Copies in 8 KiB chunks, writing only the n bytes that each read returned.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed even when the copy failed; close skips nulls.
            close(in);
            close(out);
        }
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
