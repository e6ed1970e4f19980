/*
 * Non-cancelable dialog showing download progress as a bar and a percent label. updateProgress
 * does nothing until initView() has found the views, and complete() sets 100% before dismissing,
 * if the dialog is showing.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlaria.R;

/**
 * 下载进度对话框：initView() 后 show()，updateProgress(0..100) 更新进度，complete() 关闭
 */
public class DownloadDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView txtProgress;

    public DownloadDialog(Context context) {
        super(context);
    }

    public void initView() {
        setContentView(R.layout.dialog_download);
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.prg_download_dialog);
        txtProgress = (TextView) findViewById(R.id.txt_download_progress);
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        // Null until initView(), so earlier progress calls are ignored without error.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            txtProgress.setText(progress + "%");
        }
    }

    public void complete() {
        updateProgress(100);
        if (isShowing()) {
            dismiss();
        }
    }
}
