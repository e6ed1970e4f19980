package com.dorlaria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpDownloadTasks;
import com.dorlaria.file.DownloadEvent;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 下载网络文件（extra：path 为地址，file_name 为文件名），完成后用系统应用打开；并提供文件类型图标与 MIME 类型
 */
public class DownloadActivity extends BaseActivity {

    private MpDownloadTasks task;
    private File target;
    private ProgressBar prg_download;
    private TextView txt_progress;
    private TextView btn_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        String url = getIntent().getStringExtra("path");
        String fileName = getIntent().getStringExtra("file_name");
        if (url == null) {
            finish();
            return;
        }
        if (fileName == null || fileName.trim().length() == 0) {
            String p = Uri.parse(url).getLastPathSegment();
            fileName = (p == null || p.length() == 0) ? "download" : p;
        }
        createCenterTitle(fileName);
        ((ImageView) findViewById(R.id.img_file_icon)).setImageResource(getFileType(fileName));
        ((TextView) findViewById(R.id.txt_file_name)).setText(fileName);
        prg_download = (ProgressBar) findViewById(R.id.prg_download);
        txt_progress = (TextView) findViewById(R.id.txt_progress);
        btn_open = (TextView) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(DownloadActivity.this, target.getAbsolutePath());
            }
        });

        String dir = FilePathConstants.APP_FILE_APPSHOP_PATH;
        new File(dir).mkdirs();
        target = new File(dir, fileName);
        if (target.exists()) {
            onDownloaded();
        } else {
            task = DownloadMgr.getInstance().addDownloadTask("DOWNLOAD", 0, null, url, dir, fileName, fileName, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (task == null || event.task == null || !task.clientId.equals(event.task.clientId)) {
            return;
        }
        if (event.progress < 0f) {
            txt_progress.setText(R.string.download_fail);
            Toast.makeText(this, R.string.download_fail, Toast.LENGTH_LONG).show();
        } else if (event.progress >= 100f) {
            onDownloaded();
        } else {
            int p = (int) (event.progress * 100);
            prg_download.setProgress(p);
            txt_progress.setText(p + "%");
        }
    }

    private void onDownloaded() {
        prg_download.setProgress(100);
        txt_progress.setText("100%");
        btn_open.setVisibility(View.VISIBLE);
        openFile(this, target.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {
    }

    /**
     * 用系统中能处理该类型的应用打开本地文件
     */
    public static void openFile(Context context, String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("DownloadActivity.openFile.e:" + e.getLocalizedMessage());
            Toast.makeText(context, R.string.no_app_open_file, Toast.LENGTH_LONG).show();
        }
    }

    private static String extension(String fileName) {
        int idx = fileName == null ? -1 : fileName.lastIndexOf('.');
        return idx < 0 ? "" : fileName.substring(idx + 1).toLowerCase();
    }

    /**
     * 按扩展名取 MIME 类型，未知类型时返回通配类型
     */
    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        return type == null ? "*/*" : type;
    }

    /**
     * 按扩展名取文件类型图标
     */
    public static int getFileType(String fileName) {
        String ext = extension(fileName);
        if (ext.matches("docx?|wps|rtf|txt")) {
            return R.drawable.ic_file_doc;
        } else if (ext.matches("xlsx?|et|csv")) {
            return R.drawable.ic_file_xls;
        } else if (ext.matches("pptx?|dps")) {
            return R.drawable.ic_file_ppt;
        } else if (ext.equals("pdf")) {
            return R.drawable.ic_file_pdf;
        } else if (ext.matches("jpe?g|png|gif|bmp|webp")) {
            return R.drawable.ic_file_image;
        } else if (ext.matches("zip|rar|7z|gz|tar")) {
            return R.drawable.ic_file_zip;
        }
        return R.drawable.ic_file_other;
    }
}
