package com.dorlaria.camera.opencamera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dorlaria.utils.ImageUtils;

/**
 * 拍照/录像：调起系统相机，结果文件路径以 "filePath" 返回（录像时也以 "videoPath" 返回）。
 * extras：takeVideo 录像；maxDuration 录像最长毫秒；maxWidth/maxHeight 大于0时把照片压缩到该尺寸内
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_OUTPUT = "output";
    private Uri output;
    private boolean takeVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeVideo = getIntent().getBooleanExtra("takeVideo", false);
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable(KEY_OUTPUT);
            return;
        }
        Intent intent;
        if (takeVideo) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            long maxDuration = getIntent().getLongExtra("maxDuration", 0);
            if (maxDuration > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) Math.max(1, maxDuration / 1000));
            }
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_OUTPUT, output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = takeVideo ? (data != null ? data.getData() : null) : output;
        String path = resultCode == RESULT_OK ? pathOf(uri) : null;
        if (path == null) {
            if (output != null && !takeVideo) {
                getContentResolver().delete(output, null, null);
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int maxWidth = getIntent().getIntExtra("maxWidth", 0);
        int maxHeight = getIntent().getIntExtra("maxHeight", 0);
        int maxSize = maxWidth > 0 && maxHeight > 0 ? Math.min(maxWidth, maxHeight) : Math.max(maxWidth, maxHeight);
        if (!takeVideo && maxSize > 0) {
            String scaled = ImageUtils.getThumbnailImage(this, path, maxSize);
            if (scaled != null) {
                path = scaled;
            }
        }
        Intent result = new Intent();
        result.putExtra("filePath", path);
        if (takeVideo) {
            result.putExtra("videoPath", path);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
