/*
 * Shows one chat file attachment and lets the user download it into the chat file folder, follow
 * its progress, cancel it and open it. Size, name, web path and the two client ids come from the
 * launching intent or, after recreation, from the saved state. initData derives from them a tag
 * that keys the download in DownloadManager and a local file name unique per message, and
 * initFileState then decides which of the open button, download button and progress bar is
 * visible. Download events arrive through the DownLoadCallBack methods, and clicks go to the size
 * check, the cancel dialog or openFile.
 */
package com.dorlaria.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadInfo;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

public class ChatFileDetailActivity extends BaseActivity implements DownLoadCallBack, View.OnClickListener {

    public static final int REQUEST_CODE = 11;
    /**
     * 文件的大小
     */
    protected long fileSize = 0;
    /***
     * 用户userid
     */
    protected long userId = 0;
    /**
     * 文件名
     */
    protected String fileName = "";
    /**
     * 文件网络地址
     */
    protected String webPath = "";
    /**
     * 文件Id
     */
    protected String fileClientId = "";
    /**
     * MsgClientId
     */
    protected String msgClientId = "";

    /**
     * 标记
     */
    protected String tag;
    /**
     * 标题
     */
    protected TextView tvName;
    /**
     * 文件大小
     */
    protected TextView tvSize;
    /**
     * 下载按钮
     */
    protected TextView tvDownload;
    /**
     * 打开按钮
     */
    protected TextView tvOpen;
    /**
     * 系统图片
     */
    protected ImageView imgLogo;
    /**
     * 取消下载
     */
    protected ImageView imgCancel;
    /**
     * 下载进度
     */
    protected ProgressBar pb;
    /**
     * 下载布局
     */
    protected RelativeLayout layoutPb;

    /**
     * 下载的文件名字
     */
    protected String downLoadFileName;

    /**
     * Threshold in bytes, 3 * 1024 * 1024 = 3145728; checkToDownload asks for confirmation above
     * it.
     */
    protected long limitSize = 3 * 1024 * 1024;

    /**
     * Set only when the file record belongs to the current user and its path exists on disk;
     * onClick then opens this path instead of the chat folder copy.
     */
    protected String localPath = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is always saved, as onCreate and onRestoreInstanceState read it whenever there is
        // a saved state. A size of 0 or an empty id is kept as it is.
        outState.putLong("fileSize", fileSize);
        outState.putString("fileName", fileName);
        outState.putString("webPath", webPath);
        outState.putString("fileClientId", fileClientId);
        outState.putString("msgClientId", msgClientId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the fields read there are read again here; userId is set only in
        // this method, from the app's current user.
        if (savedInstanceState != null) {
            fileSize = savedInstanceState.getLong("fileSize");
            fileName = savedInstanceState.getString("fileName");
            webPath = savedInstanceState.getString("webPath");
            fileClientId = savedInstanceState.getString("fileClientId");
            msgClientId = savedInstanceState.getString("msgClientId");
            userId = BaseApp.getUserId_2();
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With saved state the intent is not read at all; without it, missing string extras leave
        // the fields null and a missing size gives 0.
        if (savedInstanceState != null) {
            fileSize = savedInstanceState.getLong("fileSize");
            fileName = savedInstanceState.getString("fileName");
            webPath = savedInstanceState.getString("webPath");
            fileClientId = savedInstanceState.getString("fileClientId");
            msgClientId = savedInstanceState.getString("msgClientId");
        } else {
            fileSize = getIntent().getLongExtra("fileSize", 0);
            webPath = getIntent().getStringExtra("webPath");
            fileName = getIntent().getStringExtra("fileName");
            fileClientId = getIntent().getStringExtra("fileClientId");
            msgClientId = getIntent().getStringExtra("msgClientId");
        }

        // The layout must be set before initView looks up the views and initData fills them.
        setContentView(R.layout.activity_chat_file_detail);

        initView();
        initData();
        // Set here, as a result set once finishing has begun never reaches the caller.
        setResult(RESULT_OK);
    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void initView() {
        tvName = (TextView) findViewById(R.id.tv_chat_file_name);
        tvSize = (TextView) findViewById(R.id.img_chat_file_size);
        tvDownload = (TextView) findViewById(R.id.btn_chat_file_download);
        tvOpen = (TextView) findViewById(R.id.btn_chat_file_open);
        imgLogo = (ImageView) findViewById(R.id.img_chat_file_icon);
        pb = (ProgressBar) findViewById(R.id.pb_chat_file);
        imgCancel = (ImageView) findViewById(R.id.img_chat_file_cancel);
        layoutPb = (RelativeLayout) findViewById(R.id.realayout_chat_file);

        tvDownload.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
    }

    protected void initData() {
        String title = "";
        if (StringUtils.isNullOrEmpty(fileName)) {
            title = "";
        } else {
            title = fileName;
        }
        createCenterTitle(title);
        tvName.setText(title);

        // The tag joins name and both ids, e.g. "Report.PDF", "f1", "m1" gives "Report.PDF_f1_m1",
        // so the same file sent in two messages is tracked as two downloads.
        tag = fileName + "_" + fileClientId + "_" + msgClientId;
        if (!StringUtils.isNullOrEmpty(fileName)) {
            // Only a dot after the first character counts as an extension: "Report.PDF" becomes
            // "report_f1_m1.pdf" with both parts lowercased, while "notes" or ".cfg" keep the name
            // as is and append the ids, e.g. "notes_f1_m1".
            int index = fileName.lastIndexOf(".");
            if (index > 0) {
                String fileType = fileName.substring(index, fileName.length()).toLowerCase();
                String baseName = fileName.substring(0, index).toLowerCase();
                downLoadFileName = baseName + "_" + fileClientId + "_" + msgClientId + fileType;
            }else{
                downLoadFileName = fileName + "_" + fileClientId + "_" + msgClientId;
            }
        }
        int file_ico = DownloadActivity.getFileType(fileName);
        ImageLoaderUtils.loadImage(this, imgLogo, file_ico);
        // The text is set in both branches; a size of 0 or less only hides the view.
        if (fileSize > 0) {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText(StringUtils.formatFileSize(fileSize));
        } else {
            tvSize.setVisibility(View.GONE);
            tvSize.setText(StringUtils.formatFileSize(fileSize));
        }

		/*
         * 初始化状态
		 */
        initFileState();

    }

    protected void initFileState() {
        boolean exist = false;
        /*
         * 判断文件是否存在 1.判断正在下载的队列有没有该文件(fileName_msgClientId) 2.文件是否存在
		 */
        MpPhysicalFiles mpPhysicalFiles = null;
        // The database lookup is skipped for an empty client id, which leaves the record null.
        if (!TextUtils.isEmpty(fileClientId)) {
            mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(fileClientId);
        }

        // A record created by the current user marks the sender's own copy, and only its stored
        // path is checked. For any other file, the chat folder copy counts only when
        // DownloadManager holds no download info for the tag, since leftover info marks that copy
        // as incomplete.
        if (mpPhysicalFiles != null && mpPhysicalFiles.createdBy == BaseApp.getUserId_2()) {
            if (!StringUtils.isNullOrEmpty(mpPhysicalFiles.localPath) && new File(mpPhysicalFiles.localPath).exists()) {
                localPath = mpPhysicalFiles.localPath;
                exist = true;
            }
        } else {
            if (!DownloadManager.getInstance().isExistDownloadInfo(tag) && new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName).exists()) {
                exist = true;
            }
        }

		/*
         * 设置界面的显示问题
		 */
        if (!exist) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            // Neither running nor paused: leftover download info means an interrupted download, so
            // the partial file is deleted and the download button shown. A chat folder copy
            // without such info shows the open button, which can happen here when the user's own
            // record path was missing. No copy shows the download button.
            if (!downloadManager.isDownLoading(tag) && !downloadManager.isPause(tag)) {
                if (downloadManager.isExistDownloadInfo(tag)) {
                    File file = new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                    layoutPb.setVisibility(View.GONE);
                } else if (new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName).exists()) {
                    tvOpen.setVisibility(View.VISIBLE);
                    tvDownload.setVisibility(View.GONE);
                    layoutPb.setVisibility(View.GONE);
                } else {
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                    layoutPb.setVisibility(View.GONE);
                }
            } else {
                // While a download is running or paused, the screen registers for its events so
                // progress keeps updating, and starts from the manager's current progress; with no
                // progress info it falls back to the download button.
                downloadManager.registerCallBack(this);
                DownloadInfo info = downloadManager.getDownloadProgress(tag);
                if (info != null) {
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.GONE);
                    layoutPb.setVisibility(View.VISIBLE);
                    pb.setProgress(info.getProgress());
                } else {
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                    layoutPb.setVisibility(View.GONE);
                }
            }
        } else {
            tvOpen.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.GONE);
            layoutPb.setVisibility(View.GONE);
        }

    }

    protected void downLoadFile(String tag, String fileName, String webPath) {
        // Returns without starting when the tag, URL or file name is empty.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (StringUtils.isNullOrEmpty(webPath) || StringUtils.isNullOrEmpty(fileName)) {
            return;
        }
        DownloadRequest request = new DownloadRequest.Builder()
                .setFileName(fileName)
                .setUrl(webPath)
                .setFolder(new File(FilePathConstants.APP_FILE_CHAT_PATH))
                .build();
        // The manager is initialised with the application before the request is queued with this
        // screen as callback, and the progress bar is shown at once instead of waiting for
        // onStarted.
        DownloadManager.getInstance().init(BaseApp.getInstance());
        DownloadManager.getInstance().sieDownload(request, tag, this);
        tvOpen.setVisibility(View.GONE);
        tvDownload.setVisibility(View.GONE);
        layoutPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStarted(String tag) {
        // Each callback drops events whose tag is empty or differs from this screen's tag, so only
        // this file's download changes the views.
        if (StringUtils.isNullOrEmpty(tag) || StringUtils.isNullOrEmpty(this.tag) || !tag.equals(this.tag)) {
            return;
        }
        tvOpen.setVisibility(View.GONE);
        tvDownload.setVisibility(View.GONE);
        layoutPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnecting(String tag) {

    }

    @Override
    public void onConnected(String tag, long total, boolean isRangeSupport) {

    }

    @Override
    public void onProgress(String tag, long finished, long total, int progress) {
        if (StringUtils.isNullOrEmpty(tag) || StringUtils.isNullOrEmpty(this.tag) || !tag.equals(this.tag)) {
            return;
        }
        pb.setProgress(progress);
    }

    @Override
    public void onCompleted(String tag) {
        if (StringUtils.isNullOrEmpty(tag) || StringUtils.isNullOrEmpty(this.tag) || !tag.equals(this.tag)) {
            return;
        }
        // localPath stays empty after a download, so the open button opens the chat folder copy;
        // progress is reset to 0 for any later download.
        tvOpen.setVisibility(View.VISIBLE);
        tvDownload.setVisibility(View.GONE);
        layoutPb.setVisibility(View.GONE);
        pb.setProgress(0);
    }

    @Override
    public void onDownloadPaused(String tag) {

    }

    @Override
    public void onDownloadCanceled(String tag) {
        if (StringUtils.isNullOrEmpty(tag) || StringUtils.isNullOrEmpty(this.tag) || !tag.equals(this.tag)) {
            return;
        }
        tvOpen.setVisibility(View.GONE);
        tvDownload.setVisibility(View.VISIBLE);
        layoutPb.setVisibility(View.GONE);
        pb.setProgress(0);
        // A canceled download's partial file is removed from the chat folder.
        File file = new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onFailed(String tag, DownloadException e) {
        if (StringUtils.isNullOrEmpty(tag) || StringUtils.isNullOrEmpty(this.tag) || !tag.equals(this.tag)) {
            return;
        }
        // Unlike cancel, a failure leaves any partial file in place and only restores the download
        // button with a toast.
        tvOpen.setVisibility(View.GONE);
        tvDownload.setVisibility(View.VISIBLE);
        layoutPb.setVisibility(View.GONE);
        pb.setProgress(0);
        Toast.makeText(this, this.getResources().getString(R.string.msg_chat_item_file_download_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the download callback registered earlier.
        DownloadManager.getInstance().unregisterCallBack(this);
    }

    @Override
    public void onClick(View v) {

        // Views are matched by id. The cancel icon only asks for confirmation; the download itself
        // is canceled from the dialog's button.
        if (v.getId() == imgCancel.getId()) {
            showDownloadCancelDialog();
        } else if (v.getId() == tvDownload.getId()) {
            checkToDownload();
        } else if (v.getId() == tvOpen.getId()) {

            // Opening prefers the sender's own copy in localPath and otherwise uses the chat
            // folder copy named by downLoadFileName; if both are empty the click does nothing.
            if (!StringUtils.isNullOrEmpty(localPath)) {
                openFile(this, new File(localPath).getAbsolutePath());
            }else if(!StringUtils.isNullOrEmpty(downLoadFileName)){
                openFile(this, new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName).getAbsolutePath());
            }

        }

    }

    /**
     * 请求下载
     */
    protected void checkToDownload() {
        // For example, 5 MB (5242880 bytes) exceeds 3145728 and shows the confirmation dialog,
        // while 2 MB downloads straight away.
        if (fileSize > limitSize) {
            showDownloadDialog();
        } else {
            downLoadFile(tag, downLoadFileName, webPath);
        }
    }

    /**
     * 提示下载的文件是否
     */
    protected void showDownloadDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        // Integer division rounds down to whole megabytes: 4089446 bytes, about 3.9 MB, is shown
        // as 3.
        String content = String.format(getString(R.string.dialog_chat_file_limit_size), fileSize / 1024 / 1024);
        dialog.setContent(content);
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadFile(tag, downLoadFileName, webPath);
            }
        });
        dialog.showDialog();
    }

    /**
     * 如果下载过程中点击了取消键弹出提示
     */
    protected void showDownloadCancelDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        String content = getString(R.string.dialog_chat_file_download_cancel);
        dialog.setContent(content);
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成取消
                DownloadManager.getInstance().sieCancel(tag);
            }
        });
        dialog.showDialog();
    }

    /**
     * 打开文件
     *
     * @param context
     * @param path
     */
    public static void openFile(Context context, String path) {
        // Static and given any Context, so FLAG_ACTIVITY_NEW_TASK is added, which a non-activity
        // context needs to start an activity. Any exception, such as having no app for the type,
        // is logged and swallowed.
        try {
            File file = new File(path);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
			/* 调用getMIMEType()来取得MimeType */
            String type = DownloadActivity.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("ChatFileDetailActivity.openFile.e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyNetworkChanged(boolean isLinked) {
        super.notifyNetworkChanged(isLinked);
        // On disconnect during a download the download button is shown again with a pause toast.
        // Reconnecting, or a file that is not downloading, leaves the views unchanged.
        if (!isLinked && layoutPb.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, this.getResources().getString(R.string.msg_chat_item_file_download_pause_toast), Toast.LENGTH_SHORT).show();
            tvOpen.setVisibility(View.GONE);
            tvDownload.setVisibility(View.VISIBLE);
            layoutPb.setVisibility(View.GONE);
        }
    }
}
