/*
 * Loads an image file scaled down so its longer side fits a limit and turned upright by its EXIF
 * orientation, either returning the bitmap or saving it as a JPEG in the image cache. decode does
 * the work in two passes: first it reads only the size to choose a power-of-two sample, then it
 * decodes and applies one matrix for the remaining scale and the rotation.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;

/**
 * 图片压缩：按最长边缩放、按EXIF方向旋转，另存为JPEG
 */
public class ImageUtils {
    /**
     * Longest side, in pixels, after compression.
     */
    public static final float DEFAULT_MAX_SIZE = 1280.0F;

    public static String getThumbnailImage(Context context, String filePath) {
        return getThumbnailImage(context, filePath, DEFAULT_MAX_SIZE);
    }

    public static String getScacledImage(Context context, String filePath) {
        return getThumbnailImage(context, filePath, DEFAULT_MAX_SIZE);
    }

    /**
     * @return 压缩后文件的路径，失败时为 null
     */
    public static String getThumbnailImage(Context context, String filePath, float maxSize) {
        // A null result means the file could not be read as an image; nothing is saved then.
        Bitmap bm = decode(filePath, maxSize);
        if (bm == null) {
            return null;
        }
        // The current time in the name keeps successive thumbnails from overwriting each other.
        String path = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_CACHE_PATH, bm, "thumb_" + System.currentTimeMillis() + ".jpg");
        // The bitmap is no longer needed once written, so its memory is released here.
        bm.recycle();
        return path;
    }

    /**
     * @param isCompression 1 时按默认最长边压缩，否则保持原尺寸
     */
    public static Bitmap getScaledBitmap(Context context, String filePath, int isCompression) {
        // A limit of 0 turns off both sampling and scaling, leaving only the rotation.
        return decode(filePath, isCompression == 1 ? DEFAULT_MAX_SIZE : 0);
    }

    private static Bitmap decode(String filePath, float maxSize) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels; zero or
        // negative sizes mean the file could not be read.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        if (maxSize > 0) {
            // Doubles the sample while the halved side is still at least maxSize. Example:
            // 4000x3000 with 1280: 4000/2 = 2000 >= 1280 gives sample 2; 4000/4 = 1000 < 1280
            // stops, so about 2000x1500 is decoded.
            while (longSide / (sample * 2) >= maxSize) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
        if (bm == null) {
            return null;
        }
        Matrix m = new Matrix();
        // Finishes the fit exactly: in the example 1280/2000 = 0.64 yields 1280x960; a scale of 1
        // or more is never applied, so images are not enlarged.
        float scale = maxSize > 0 ? maxSize / Math.max(bm.getWidth(), bm.getHeight()) : 1f;
        if (scale < 1f) {
            m.postScale(scale, scale);
        }
        int degree = readDegree(filePath);
        if (degree != 0) {
            m.postRotate(degree);
        }
        // With no scaling and no rotation the decoded bitmap is returned as is, avoiding a copy.
        if (m.isIdentity()) {
            return bm;
        }
        Bitmap out = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        // createBitmap may return the same object, so the source is recycled only when a new
        // bitmap was made.
        if (out != bm) {
            bm.recycle();
        }
        return out;
    }

    private static int readDegree(String filePath) {
        try {
            // Only the three pure rotations map to degrees; every other orientation value, and any
            // read error, gives 0.
            int o = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
