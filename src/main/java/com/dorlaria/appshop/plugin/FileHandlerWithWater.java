/*
 * Stamps two right-aligned lines of text onto each image, saves the result as a JPEG, and then
 * either uploads the stamped copies through FileHandlerRunnable or returns their local paths. run
 * reads its options from mObject, decodes each path in filePath, draws the text with
 * drawTextToRightBottom, saves the copy with saveBitmap, and replaces filePath's contents with the
 * saved paths. With isServerPath 1 (the default) super.run uploads them; otherwise results are
 * built at once with serverPath set to the local path. The caller must set mObject as well as the
 * inherited fields before run.
 */
package com.dorlaria.appshop.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.google.gson.Gson;
import com.huajiao.sdk.base.utils.DensityUtil;
import com.dorlaria.file.FilePathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileHandlerWithWater extends FileHandlerRunnable {

    /**
     * Options: isServerPath, rowLord (upper line), rowVice (lower line) and textColor.
     */
    public JSONObject mObject;

    @Override
    public void run() {

        int isServerPath = mObject.optInt("isServerPath", 1);
        String rowLord = mObject.optString("rowLord", "");
        String rowVice = mObject.optString("rowVice", "");
        // textColor is required; without it an error with the message "textColor" is sent and no
        // image is processed.
        String textColor = mObject.optString("textColor", null);
        if (textColor == null) {
            callbackContext.error("textColor");
            return;
        }
        List<String> paths = new ArrayList<String>();
        for (String path : filePath) {
            // Files that cannot be decoded are skipped and are missing from the results.
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                continue;
            }
            // Text is 14dp. The color is given without '#', e.g. "FF0000", and Color.parseColor
            // throws on invalid text, which is not caught here. The 200 and 20 arguments do not
            // affect where the text is drawn.
            Bitmap bitmap = FileHandlerWithWater.drawTextToRightBottom(cordova.getActivity(), source, rowLord, rowVice, 14,
                    Color.parseColor("#" + textColor), 200, 20);
            String savedPath = saveBitmap(cordova.getActivity(), bitmap);
            bitmap.recycle();
            // Images that fail to save are dropped as well.
            if (savedPath != null) {
                paths.add(savedPath);
            }
        }

        // The shared list is refilled in place, so super.run uploads the stamped copies rather
        // than the originals.
        filePath.clear();
        filePath.addAll(paths);

        if (isServerPath == 1) {
            // 上传并返回服务器地址
            super.run();
        } else {
            // 返回本地地址
            uploaded = new ArrayList<UploadResult>();
            for (String path : filePath) {
                File file = new File(path);
                UploadResult currentFile = new UploadResult();
                // The local path is put into serverPath so JavaScript receives the same shape as
                // an upload result.
                currentFile.serverPath = file.getPath();
                currentFile.filePath = path;
                currentFile.fileName = file.getName();
                currentFile.fileId = "F" + System.currentTimeMillis();
                uploaded.add(currentFile);
            }
            try {
                Gson gson = new Gson();
                JSONArray arr = new JSONArray(gson.toJson(uploaded));
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, arr);
                callbackContext.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用随机UUID给图片命名
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Both branches choose the same directory. The bitmap is written as a JPEG at quality 100
     * under a random UUID name; the absolute path is returned, or null on IOException.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap) {
        String mSaveDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 有SD卡
            mSaveDir = FilePathConstants.APP_IMAGE_CACHE_PATH + "/image/";

        } else {// 无SD卡
            mSaveDir = FilePathConstants.APP_IMAGE_CACHE_PATH + "/image/";
        }
        File filePic;
        try {
            filePic = new File(mSaveDir + generateFileName() + ".jpg");
            if (!filePic.exists()) {
                // Creates any missing parent directories before creating the file.
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return filePic.getAbsolutePath();
    }

    /**
     * 在图片右下角绘制两行文字
     * 
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, String rowVice, int size, int color, int paddingRight,
            int paddingBottom) {
        // Returns a stamped mutable copy and leaves the input bitmap unchanged; paddingRight is
        // not used, and paddingBottom is recomputed from the image height.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.dip2px(context, size));
        paint.setAntiAlias(true);
        Rect bounds = new Rect();

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // text 右对齐，距图片右侧10dp
        int paddingLeft = (int) (bitmap.getWidth() - paint.measureText(text) - DensityUtil.dip2px(context, 10.0F));
        // text 位于 rowVice 上方一行
        paddingBottom = (int) (bitmap.getHeight() - DensityUtil.dip2px(context, 10.0F) - paint.getTextSize() * 2 - DensityUtil.dip2px(context, 10.0F));
        canvas.drawText(text, paddingLeft, paddingBottom, paint);

        // rowVice 距离图片下方
        paddingBottom = (int) (bitmap.getHeight() - DensityUtil.dip2px(context, 10.0F) - paint.getTextSize());
        paddingLeft = (int) (bitmap.getWidth() - paint.measureText(rowVice) - DensityUtil.dip2px(context, 10.0F));
        canvas.drawText(rowVice, paddingLeft, paddingBottom, paint);
        return bitmap;
    }

    /**
     * Draws both lines at the same left x: paddingTop is the baseline of rowVice, and text sits
     * one text height plus 10dp above it. Dither and bitmap filtering are switched on in the
     * caller's Paint.
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, String rowVice, Paint paint, Rect bounds, int paddingLeft,
            int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // modify canvas
        canvas.drawText(text, paddingLeft, paddingTop - paint.getTextSize() - DensityUtil.dip2px(context, 10.0F), paint);
        canvas.drawText(rowVice, paddingLeft, paddingTop, paint);
        return bitmap;
    }
}
