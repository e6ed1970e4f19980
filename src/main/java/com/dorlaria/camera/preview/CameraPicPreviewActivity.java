/*
 * Previews a captured photo or video from the path in the launching intent and hands that path
 * back to the caller when confirmed. onCreate reads the "filePath" and "type" extras before
 * initContectImage runs, so the type is already known when choosing how to load the image. onClick
 * then handles confirm, cancel and, for videos only, a tap on the image that plays the file.
 */
package com.dorlaria.camera.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

public class CameraPicPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 确定按钮
     */
    protected ImageView imgOk;
    /**
     * 取消按钮
     */
    protected ImageView imgCancel;
    /**
     * 图片展示
     */
    protected ImageView imgContent;

    /**
     * Both come from the launching intent and stay null when the extra is missing.
     */
    String filePath = null;
    String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_pic_preview);
        bindView();
        filePath = getIntent().getStringExtra("filePath");
        type = getIntent().getStringExtra("type");
        initContectImage(filePath);
    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void bindView() {
        imgOk = (ImageView) findViewById(R.id.img_preview_camera_ok);
        imgCancel = (ImageView) findViewById(R.id.img_preview_camera_cancel);
        imgContent = (ImageView) findViewById(R.id.img_preview_camera);
        imgOk.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
    }

    protected void initContectImage(String fileName) {
        if (!StringUtils.isNullOrEmpty(fileName)) {
            //  本地文件
            File file = new File(fileName);
            if (file.exists()) {
                //  如果本地文件存在，直接从本地获取图片
                if (!StringUtils.isNullOrEmpty(type) && type.equalsIgnoreCase("VIDEO")) {
                    ImageLoaderUtils.loadImage(this, imgContent, file);
                    imgContent.setOnClickListener(this);
                } else {
                    ImageLoaderUtils.loadImage(this, imgContent, Uri.fromFile(new File(fileName)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == imgOk.getId()) {
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            // The caller reads the path back from the "filePath" extra.
            setResult(RESULT_OK, intent);

            // The media scanner broadcast asks the system to index the file; any exception, such
            // as new File throwing on a null path, is ignored so that finish still runs.
            try {
                Intent scanFile = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFile.setData(Uri.fromFile(new File(filePath)));
                sendBroadcast(scanFile);
            } catch (Exception e) {
            }

            finish();
        } else if (v.getId() == imgCancel.getId()) {
            finish();
        }else if(v.getId() == imgContent.getId()){
            if (!StringUtils.isNullOrEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    this.startActivity(intent);
                }
            }
        }
    }
}
