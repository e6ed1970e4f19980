/*
 * Renders file messages in the chat list: it picks a left or right layout by sender, reads the
 * file name, size, client ids and web path from the message JSON, and sets the state text and
 * progress bars from local files and DownloadManager state. One download callback and one upload
 * listener are registered in onCreate and unregistered in onDestroy. They reach rows through two
 * lists that pair a tag with a view holder. Each bind first drops the holder's old entries and
 * then re-adds them for the current message, because holders are recycled. Tapping a row opens
 * ChatFileDetailActivity; tapping the state icon resends the file.
 */
package com.dorlaria.chat.msgtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.activity.ChatFileDetailActivity;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadInfo;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ProgressImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFileView extends AbstractMsgChatItem {

    /**
     * Pairs of download tag and the view holder showing that tag. A holder appears at most once
     * because addDownLoadCallBack skips a holder already listed. The download callbacks update
     * only the first entry whose tag matches, ignoring case.
     */
    List<DownloadBean> downLoadCallBackList = new ArrayList<>();
    /**
     * Pairs of message client id and holder for rows whose upload is in progress.
     * addUploadCallBack replaces an entry with the same tag, so each tag has one holder. Entries
     * leave on upload success or failure, or when the holder is rebound.
     */
    List<UploadBean> uploadStatusListenerList = new ArrayList<>();

    @Override
    public void onCreate(Context con, Map<String, Object> config) {
        // The same two listener objects are passed to unregister calls in onDestroy, so these
        // fields must keep their instances between the two calls.
        super.onCreate(con, config);
        BaseApp.getInstance().getUploadFileReceiveManager().registerUploadReceiver(uploadStatusListener);
        DownloadManager.getInstance().registerCallBack(downLoadCallBack);
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        AbstractMsgHis msgChatBean = bean;
        // The right-hand layout is used only when fromType is "USER" in any case and fromId
        // matches the current user id. A null fromType always falls through to the left layout.
        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2()) {
            return R.layout.item_chat_file_right;
        } else {
            return R.layout.item_chat_file_left;
        }
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder viewHolder, final int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        mContext = con;
        // The same five views get the long-click menu, so pressing anywhere on the file row shows
        // it.
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        //长按
        initLongClickListener(mContext, "FILE", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.img_msg_item_chat_file_logo), position, bean, msgTypeCallBack);
        initLongClickListener(mContext, "FILE", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_file_name), position, bean, msgTypeCallBack);
        initLongClickListener(mContext, "FILE", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_file_state), position, bean, msgTypeCallBack);
        initLongClickListener(mContext, "FILE", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_file_size), position, bean, msgTypeCallBack);
        initLongClickListener(mContext, "FILE", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.realayout_chat_item_file), position, bean, msgTypeCallBack);

        ImageView imgLogo = (ImageView) viewHolder.itemView.findViewById(R.id.img_msg_item_chat_file_logo);
        TextView tvName = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_file_name);
        TextView tvSize = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_file_size);
        TextView tvState = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_file_state);
        final ProgressBar pb = (ProgressBar) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_file);
        // These defaults survive when a JSON key is missing. If parsing throws, they are also what
        // the click listeners below capture, for example fileSize 0 and an empty file name.
        long fileSize = 0;
        String fileName = "";
        String webPath = "";
        String clientId = "";
        try {
            JSONObject joSummary = new JSONObject(bean.messageContent);
            if (joSummary.has("fileSize")) {
                fileSize = joSummary.getLong("fileSize");
            } else {
                fileSize = 0;
            }
            if (joSummary.has("fileName")) {
                fileName = joSummary.getString("fileName");
            } else {
                fileName = "";
            }
            if (joSummary.has("clientId")) {
                clientId = joSummary.getString("clientId");
            } else {
                clientId = "";
            }
            tvName.setText(fileName);
            // A size of 0, from a missing key or an empty file, hides the size view, but its text
            // is still set so the view never keeps a previous message's size.
            if (fileSize > 0) {
                tvSize.setVisibility(View.VISIBLE);
                tvSize.setText(StringUtils.formatFileSize(fileSize));
            } else {
                tvSize.setVisibility(View.GONE);
                tvSize.setText(StringUtils.formatFileSize(fileSize));
            }
            // The int picked from the file name is used as the image for the logo view, so the
            // icon follows the extension.
            int defaultPic = DownloadActivity.getFileType(fileName);
            ImageLoaderUtils.loadImage(mContext, imgLogo, defaultPic);

            //本地已下载过完成文件
            cleanDownLoadCallBack(viewHolder);
            // Just above, the holder's old download entry was removed, because a recycled holder
            // may still be linked to another message's tag. The database row is looked up only
            // when the message carries a file client id.
            MpPhysicalFiles file = null;
            if (!TextUtils.isEmpty(clientId)) {
                file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
            }
            // Example: fileName "Report.PDF", clientId "abc", bean.clientId "m1" gives
            // "report_abc_m1.pdf" in the chat download folder. An empty fileName gives null.
            final String downLoadFileName = getForFileName(fileName, clientId, bean.clientId);
            // The DownloadManager key keeps the original case of the name, for example
            // "Report.PDF_abc_m1". The callbacks compare tags ignoring case.
            final String tag = fileName + "_" + clientId + "_" + bean.clientId;
            boolean isExist = false;
            // A file that the current user uploaded is found through its recorded localPath, not
            // the download folder. If that path still exists, no state text or progress is shown.
            if (file != null && file.createdBy == BaseApp.getUserId_2()) {
                //如果是自己所发的文件，就去本地硬盘看有没有存在
                if (!StringUtils.isNullOrEmpty(file.localPath) && new File(file.localPath).exists()) {
                    tvState.setText("");
                    isExist = true;
                    pb.setVisibility(View.GONE);
                } else {
                    //发出去的文件，并且本地文件不存在
                    if (joSummary.has("webPath")) {
                        // The web path is kept only so the detail screen can fetch the file again
                        // when the local copy is gone.
                        webPath = joSummary.getString("webPath");
                    } else {
                        webPath = "";
                    }
                }
            } else {
                //不是自己发送的文件
                if (DownloadManager.getInstance().isExistDownloadInfo(tag)) {
                    //存在下载信息
                    if (joSummary.has("webPath")) {
                        // A download record exists for this tag, so the file is downloading,
                        // paused or failed; the branches after this one decide which.
                        webPath = joSummary.getString("webPath");
                    } else {
                        webPath = "";
                    }
                } else {
                    //已经下载到的或者还没开始下载的文件
                    //不是自己发送的文件，先去本地存放下载文件的目录拿下载下来的文件
                    File f = new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName);
                    // The isPlainFileName check keeps this lookup inside APP_FILE_CHAT_PATH, since
                    // a name with a path separator, or equal to "." or "..", fails it. If the file
                    // is present, the row is marked finished.
                    if (isPlainFileName(downLoadFileName) && f.exists()) {
                        isExist = true;
                        tvState.setText(mContext.getString(R.string.msg_chat_item_file_download_finish));
                    }
                    //可能在下载或者没下载的的文件
                    if (joSummary.has("webPath")) {
                        webPath = joSummary.getString("webPath");
                    } else {
                        webPath = "";
                    }
                }
            }

            // From here the state comes from DownloadManager: downloading, paused, a record left
            // from a failed download, or no record at all.
            if (!isExist) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                if (downloadManager.isDownLoading(tag)) {
                    DownloadInfo info = downloadManager.getDownloadProgress(tag);
                    // Registering the holder lets onProgress and onCompleted update this row while
                    // the download runs.
                    addDownLoadCallBack(tag, viewHolder);
                    //这里说明一直有刷新下载回调事件，故设置文件下载的显示更新为可见
                    if (info != null) {
                        pb.setVisibility(View.VISIBLE);
                        pb.setProgress(info.getProgress());
                        // Example: progress 37 sets the bar to 37 and the label to "37%".
                        tvState.setText(info.getProgress() + "%");
                    } else {
                        pb.setVisibility(View.VISIBLE);
                        tvState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                        // With no progress info, the visibility ends at GONE, so only the plain
                        // download label remains.
                        pb.setVisibility(View.GONE);
                    }
                } else {
                    // A paused download shows the download label with no bar, so tapping the row
                    // can resume it from the detail screen.
                    if (downloadManager.isPause(tag)) {//已被暂停的文件
                        tvState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                        pb.setVisibility(View.GONE);
                    } else {//没被暂停的文件
                        // A record that is neither downloading nor paused is treated as failed.
                        // Any partial file under the computed name is deleted so it is not later
                        // taken as a finished download.
                        if (DownloadManager.getInstance().isExistDownloadInfo(tag)) {//内存存在下载信息，但是不在下载的列表中，说明是出错的文件，直接删除
                            File f = new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName);
                            if (isPlainFileName(downLoadFileName) && f.exists()) {
                                f.delete();
                            }
                            tvState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                            pb.setVisibility(View.GONE);
                        } else {//内存不存在下载信息
                            // With no record, a file already in the download folder counts as
                            // downloaded. An empty fileName is rejected before any File is built.
                            if (!StringUtils.isNullOrEmpty(fileName) && isPlainFileName(downLoadFileName) && new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName).exists()) {//但是存在于文件夹中说明已经下载好
                                tvState.setText(mContext.getString(R.string.msg_chat_item_file_download_finish));
                                pb.setVisibility(View.GONE);
                            } else {
                                pb.setVisibility(View.GONE);
                                // The holder is registered even before any download starts, so
                                // later events for this tag reach this row.
                                addDownLoadCallBack(tag, viewHolder);
                                tvState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                                pb.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            } else {
                pb.setVisibility(View.GONE);
            }
            // Upload entries are rebuilt the same way as download entries: the holder's old entry
            // goes first, then own messages that are uploading add a new one.
            removeAllUploadCallBack(viewHolder);
            if (bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getUserId_2()) {
                ProgressImage p = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                // Progress is read by the file client id, while the row is registered under the
                // message client id, which is the value the upload listener matches tags against.
                if (BaseApp.getInstance().getUploadFileReceiveManager().isUploading(clientId)) {
                    p.setVisibility(View.VISIBLE);
                    p.setProgress(BaseApp.getInstance().getUploadFileReceiveManager().getUploadProgress(clientId));
                    addUploadCallBack(viewHolder, bean.clientId);
                } else {
                    // The upload indicator is hidden when no upload is running, whether sendState
                    // is ERROR or not.
                    if (!StringUtils.isNullOrEmpty(bean.sendState) && bean.sendState.equalsIgnoreCase("ERROR")) {
                        p.setVisibility(View.GONE);
                    } else {
                        p.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure leaves the row only partly bound; the listeners below are still
            // attached with whatever values were read before the failure.
            e.printStackTrace();
        }


        // A final copy is needed because the anonymous listener captures it and clientId is
        // reassigned above.
        final String fileClientId = clientId;
        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend happens only when the file client id has a stored physical-file row.
                // The order is: notify the callback, register the message with the upload manager,
                // mark the message pending, then queue the file for upload.
                if (!TextUtils.isEmpty(fileClientId)) {
                    MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(fileClientId);
                    if (file != null && msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(bean);
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(fileClientId, bean, bean.moduleType);
                        VPIMClient.getInstance().addPendingMsg(bean.clientId);
                        UploadQueueMgr.getIntance().addPendingFile(file);
                    }
                }

            }
        });

        // Each clickable view gets its own listener with the values captured at bind time, so
        // later JSON changes to the bean do not reach an open listener.
        viewHolder.itemView.findViewById(R.id.realayout_chat_item_file).setOnClickListener(new ClickListener(fileSize, fileName, webPath, clientId, bean.clientId));
        tvName.setOnClickListener(new ClickListener(fileSize, fileName, webPath, clientId, bean.clientId));
        tvSize.setOnClickListener(new ClickListener(fileSize, fileName, webPath, clientId, bean.clientId));
        tvState.setOnClickListener(new ClickListener(fileSize, fileName, webPath, clientId, bean.clientId));
        imgLogo.setOnClickListener(new ClickListener(fileSize, fileName, webPath, clientId, bean.clientId));

    }

    /**
     * Holds a snapshot of one message's file details and opens the detail screen with them.
     */
    class ClickListener implements View.OnClickListener {

        long fileSize;
        String fileName, webPath, fileClientId, msgClientId;

        public ClickListener(long fileSize, String fileName, String webPath, String fileClientId, String msgClientId) {
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.webPath = webPath;
            this.fileClientId = fileClientId;
            this.msgClientId = msgClientId;
        }

        @Override
        public void onClick(View v) {
            // mContext must be an Activity, because the cast below throws ClassCastException for
            // any other Context. The result comes back under ChatFileDetailActivity.REQUEST_CODE.
            Intent intent = new Intent(mContext, ChatFileDetailActivity.class);
            intent.putExtra("fileSize", fileSize);
            intent.putExtra("fileName", fileName);
            intent.putExtra("webPath", webPath);
            intent.putExtra("fileClientId", fileClientId);
            intent.putExtra("msgClientId", msgClientId);
            ((Activity) mContext).startActivityForResult(intent, ChatFileDetailActivity.REQUEST_CODE);
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        // Returns true only when msgType equals "FILE" exactly, with case counted. A null bean or
        // an empty type returns false.
        return bean != null && !StringUtils.isNullOrEmpty(bean.msgType) ? bean.msgType.equals("FILE") : false;
    }

    @Override
    public boolean isSupport(int layoutId) {
        // Matches the two layout ids returned by getViewType, so recycled views of either side map
        // back to this item.
        return layoutId == R.layout.item_chat_file_left || layoutId == R.layout.item_chat_file_right;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the two registrations from onCreate, with the same listener instances.
        DownloadManager.getInstance().unregisterCallBack(downLoadCallBack);
        BaseApp.getInstance().getUploadFileReceiveManager().unregisterUploadReceiver(uploadStatusListener);
    }

    /**
     * Routes upload events to rows by matching the tag with uploadStatusListenerList entries. Only
     * the first matching entry is updated.
     */
    UploadFileMsgManager.IUploadStatusListener uploadStatusListener = new UploadFileMsgManager.IUploadStatusListener() {
        @Override
        public void onUploadProgressListener(String tag, AbstractMsgHis abstractMsgHis, int pro) {
            // Events with no tag or no message are dropped before the list is searched.
            if (StringUtils.isNullOrEmpty(tag) || abstractMsgHis == null || uploadStatusListenerList == null)
                return;
            for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(i).getViewHolder();
                    ProgressImage progressImage = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    // A hidden indicator is shown on the first progress event after a rebind hid
                    // it.
                    if (progressImage.getVisibility() == View.GONE) {
                        progressImage.setVisibility(View.VISIBLE);
                    }
                    // Repeated values are skipped. Because the stored progress starts at 0, a
                    // first event of 0 does not redraw.
                    if (uploadStatusListenerList.get(i).getProgress() != pro) {
                        if (progressImage != null) {
                            progressImage.setProgress(pro);
                            uploadStatusListenerList.get(i).setProgress(pro);
                        }
                    }
                    return;
                }
            }

        }

        @Override
        public void onUploadMsgSuccessListener(String tag, AbstractMsgHis abstractMsgHis) {
            if (StringUtils.isNullOrEmpty(tag) || abstractMsgHis == null || uploadStatusListenerList == null)
                return;
            for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                // On success the bar is reset and the entry removed, so later events cannot touch
                // a holder that may now show another message.
                if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(i).getViewHolder();
                    ProgressImage progressImage = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    if (progressImage != null) {
                        progressImage.setProgress(0);
                        progressImage.setVisibility(View.GONE);
                    }
                    uploadStatusListenerList.remove(i);
                    return;
                }
            }
        }

        @Override
        public void onUploadMsgFailListener(String tag, String errorMsg, AbstractMsgHis abstractMsgHis) {
            if (StringUtils.isNullOrEmpty(tag) || abstractMsgHis == null || uploadStatusListenerList == null)
                return;
            for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                // Failure handling is the same as success: reset, hide and unlink the row.
                // Resending is then left to the state icon.
                if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(i).getViewHolder();
                    ProgressImage progressImage = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    if (progressImage != null) {
                        progressImage.setProgress(0);
                        progressImage.setVisibility(View.GONE);
                    }
                    uploadStatusListenerList.remove(i);
                    return;
                }
            }
        }
    };

    /**
     * Routes download events to rows by matching the tag with downLoadCallBackList entries,
     * ignoring case. Each handler updates only the first match and leaves the list unchanged.
     */
    DownLoadCallBack downLoadCallBack = new DownLoadCallBack() {
        @Override
        public void onStarted(String tag) {
            // An empty list returns at once, so events for tags no visible row shows cost no
            // search.
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty())
                return;
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file).setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }

        }

        // Connection events change nothing on screen; the bar appears on onStarted.
        @Override
        public void onConnecting(String tag) {

        }

        @Override
        public void onConnected(String tag, long total, boolean isRangeSupport) {

        }

        // progressPer goes to both the bar and the label, for example 42 becomes "42%".
        @Override
        public void onProgress(String tag, long finished, long total, int progressPer) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty())
                return;
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ((ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file)).setProgress(progressPer);
                    }
                    if (bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state) != null) {
                        ((TextView) bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state)).setText(progressPer + "%");
                    }
                    return;
                }
            }

        }

        // Completion hides and resets the bar but does not change the label, which keeps its last
        // percentage until the row is bound again.
        @Override
        public void onCompleted(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty())
                return;
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        pb.setVisibility(View.GONE);
                        pb.setProgress(0);
                    }
                    return;
                }
            }

        }

        // A pause changes nothing here; the row shows paused state on its next bind.
        @Override
        public void onDownloadPaused(String tag) {

        }

        // Cancel resets the bar and restores the download label, so the row looks as it did before
        // the download started.
        @Override
        public void onDownloadCanceled(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty())
                return;
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        pb.setVisibility(View.GONE);
                        pb.setProgress(0);
                    }
                    if (bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state) != null) {
                        ((TextView) bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state)).setText(mContext.getString(R.string.msg_chat_item_file_download));
                    }
                    return;
                }
            }
        }

        // Failure resets the row like cancel. The leftover record and partial file are cleaned up
        // on the next bind, by the stale-record branch.
        @Override
        public void onFailed(String tag, DownloadException e) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty())
                return;
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        pb.setVisibility(View.GONE);
                        pb.setProgress(0);
                    }
                    if (bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state) != null) {
                        ((TextView) bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state)).setText(mContext.getString(R.string.msg_chat_item_file_download));
                    }
                    return;
                }
            }
        }
    };

    /**
     * Builds the name of the downloaded copy: the base name and extension are lowercased and the
     * two client ids are inserted before the extension. Returns null for a null or empty fileName.
     */
    public String getForFileName(String fileName, String fileClientId, String msgClientId) {
        String downLoadFileName = null;
        if (!StringUtils.isNullOrEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            // Checking dotIndex > 0 treats a leading dot as part of the name. Example: ".bashrc"
            // with ids "abc" and "m1" gives ".bashrc_abc_m1", with the case kept.
            if (dotIndex > 0) {//文件带后缀
                String end = fileName.substring(dotIndex, fileName.length()).toLowerCase();//后缀转换成小写
                String start = fileName.substring(0, dotIndex).toLowerCase();
                downLoadFileName = start + "_" + fileClientId + "_" + msgClientId + end;
            } else {
                downLoadFileName = fileName + "_" + fileClientId + "_" + msgClientId;
            }
        }
        return downLoadFileName;
    }

    /**
     * A name passes only if File.getName returns it unchanged, which fails when it holds a path
     * separator. Example: "a/b.txt" gives "b.txt" and is rejected.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    /**
     * Entries are deduplicated by holder, not tag. An existing entry keeps its old tag, so
     * cleanDownLoadCallBack must run before a rebind adds a new one.
     */
    protected void addDownLoadCallBack(String tag, RecyclerView.ViewHolder viewHolder) {
        if (tag == null || viewHolder == null)
            return;
        if (downLoadCallBackList == null) {
            downLoadCallBackList = new ArrayList<>();
        }
        for (int i = 0; i < downLoadCallBackList.size(); i++) {
            if (downLoadCallBackList.get(i).getViewHolder() == viewHolder) {
                return;
            }
        }
        DownloadBean bean = new DownloadBean(tag, viewHolder);
        downLoadCallBackList.add(bean);
    }

    /**
     * Removes the first entry for the holder. Because of the deduplication in addDownLoadCallBack,
     * that is the only entry.
     */
    protected void cleanDownLoadCallBack(RecyclerView.ViewHolder viewHolder) {
        if (downLoadCallBackList == null || downLoadCallBackList.isEmpty())
            return;
        for (int i = 0; i < downLoadCallBackList.size(); i++) {
            if (downLoadCallBackList.get(i).getViewHolder() == viewHolder) {
                downLoadCallBackList.remove(i);
                return;
            }
        }

    }

    /**
     * Deduplicates by tag, ignoring case, so the most recently bound holder for a message wins. A
     * null holder is stored as given.
     */
    protected void addUploadCallBack(RecyclerView.ViewHolder holder, String tag) {
        if (tag == null)
            return;
        if (uploadStatusListenerList == null) {
            uploadStatusListenerList = new ArrayList<>();
        }
        UploadBean bean = new UploadBean(tag, holder);
        for (int i = 0; i < uploadStatusListenerList.size(); i++) {
            if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                uploadStatusListenerList.set(i, bean);
                return;
            }
        }
        uploadStatusListenerList.add(bean);
    }

    /**
     * Removes the first entry for the holder, so a rebound holder no longer receives another
     * message's upload events.
     */
    protected void removeAllUploadCallBack(RecyclerView.ViewHolder viewHolder) {
        if (uploadStatusListenerList == null || uploadStatusListenerList.isEmpty())
            return;
        for (int i = 0; i < uploadStatusListenerList.size(); i++) {
            if (uploadStatusListenerList.get(i).getViewHolder() == viewHolder) {
                uploadStatusListenerList.remove(i);
                return;
            }
        }
    }

    /**
     * One row's upload link. progress is the value last drawn, and it lets
     * onUploadProgressListener skip repeated values.
     */
    class UploadBean {
        String tag;
        int progress = 0;
        RecyclerView.ViewHolder viewHolder;

        public UploadBean(String tag, RecyclerView.ViewHolder viewHolder) {
            this.tag = tag;
            this.viewHolder = viewHolder;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }

    /**
     * One row's download link, keyed by the DownloadManager tag built in onBindViewHolder.
     */
    class DownloadBean {
        String tag;
        int progress = 0;
        RecyclerView.ViewHolder viewHolder;

        public DownloadBean(String tag, RecyclerView.ViewHolder viewHolder) {
            this.tag = tag;
            this.viewHolder = viewHolder;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

    }

}
