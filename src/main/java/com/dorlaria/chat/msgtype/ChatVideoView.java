/*
 * Renders a chat message whose type is video: it sizes and loads the thumbnail, shows size and
 * duration labels, and reflects download and upload state on a play/download icon and two progress
 * views. onBindViewHolder reads the message's JSON summary, decides whether a playable local file
 * exists, and binds click listeners that pause, resume, start or play the video. Download and
 * upload progress arrive through two listeners that onCreate registers with app-wide managers and
 * onDestroy removes. Each listener finds the row to update through a list that maps a tag to a
 * view holder. The bind method keeps those lists in step with recycled holders, so the order of
 * its clean-then-add calls matters.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadInfo;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ProgressImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVideoView extends AbstractMsgChatItem {

    /**
     * Rows waiting for download events, each pairing a download tag (video client id, underscore,
     * message client id) with its holder. Bind, clicks and downLoadVideo write to it and
     * downLoadCallBack reads it. It holds at most one entry per holder, since addDownLoadCallBack
     * ignores a holder already listed.
     */
    List<DownloadBean> downLoadCallBackList = new ArrayList<>();

    /**
     * Rows waiting for upload events, keyed by the message client id. addUploadCallBack replaces
     * an entry with the same tag, and the upload listener drops an entry once that upload succeeds
     * or fails.
     */
    List<UploadVideoBean> uploadStatusListenerList = new ArrayList<>();


    /**
     * Registers this item's upload and download listeners with the application-wide managers. Both
     * registrations are undone in onDestroy, because the managers keep a reference to these
     * listeners and, through the lists, to the bound view holders.
     */
    @Override
    public void onCreate(Context con, Map<String, Object> config) {
        super.onCreate(con, config);
        BaseApp.getInstance().getUploadFileReceiveManager().registerUploadReceiver(uploadStatusListener);
        DownloadManager.getInstance().registerCallBack(downLoadCallBack);
    }

    /**
     * Picks the right-hand layout for messages sent by the current user (fromType equal to "USER"
     * ignoring case and fromId equal to the current user id) and the left-hand layout for all
     * others; the same outgoing test recurs throughout this class.
     */
    @Override
    public int getViewType(AbstractMsgHis bean) {
        return bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getUserId_2()?R.layout.item_chat_video_right:R.layout.item_chat_video_left;
    }

    /**
     * Accepts only a non-null message whose msgType is exactly "VIDEO"; the comparison is
     * case-sensitive, and a null or empty type yields false.
     */
    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return bean != null && !StringUtils.isNullOrEmpty(bean.msgType) ? bean.msgType.equals("VIDEO") : false;
    }

    /**
     * Matches both layouts returned by getViewType, so rows on either side of the conversation are
     * handled by this item.
     */
    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_video_left || layoutId == R.layout.item_chat_video_right;
    }

    /**
     * Binds one row in a fixed order: long-click menus, thumbnail size and image, size and
     * duration labels, download state, upload state, then click listeners. Everything from JSON
     * parsing through the upload state sits in one try block. A JSONException therefore skips the
     * remaining view updates, yet the click listeners are still attached with whatever values were
     * read before the failure.
     */
    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder viewHolder, int position , AbstractMsgHis bean, IMsgTypeCallBack msgTypeCallBack) {
        // The context is kept in the shared field because the click listeners, dialogs, toasts and
        // getTimeStringFromMillis all read mContext later, outside this call.
        this.mContext = con;
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        // The same long-click menu is attached to every visible part of the bubble, so a long
        // press anywhere on the video opens it.
        initLongClickListener(mContext,"VIDEO",BaseApp.getUserId_2(),viewHolder, viewHolder.itemView.findViewById(R.id.img_chat_item_content_video), position,bean,msgTypeCallBack);
        initLongClickListener(mContext,"VIDEO",BaseApp.getUserId_2(),viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_size), position,bean,msgTypeCallBack);
        initLongClickListener(mContext,"VIDEO",BaseApp.getUserId_2(),viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_duration), position,bean,msgTypeCallBack);
        initLongClickListener(mContext,"VIDEO",BaseApp.getUserId_2(),viewHolder, viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video), position,bean,msgTypeCallBack);
        initLongClickListener(mContext,"VIDEO",BaseApp.getUserId_2(),viewHolder, viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play), position,bean,msgTypeCallBack);
        ImageView img = (ImageView)viewHolder.itemView.findViewById(R.id.img_chat_item_content_video);
        ImageView imgState = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
        TextView tvSize = (TextView)viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_size);
        TextView tvDuration = (TextView)viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_duration);

        ProgressBar pb = (ProgressBar)viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video);

        // Defaults used when a key is missing from the summary; a zero size and empty ids lead to
        // hidden labels and to no database lookups below.
        long videoSize = 0;
        String videoWebPath = "";
        String videoClientId = "";
        String thumbnailCilentId = "";
        String webPath = "";
        int widthPic = 0, height = 0, width = 0;
        boolean isLoctionImage = false;
        try {
            JSONObject joSummary = new JSONObject(bean.messageContent);
            if(joSummary.has("videoClientId")) {
                videoClientId = joSummary.getString("videoClientId");
            } else {
                videoClientId = "";
            }

            if(joSummary.has("videoWebPath")) {
                videoWebPath = joSummary.getString("videoWebPath");
            } else {
                videoWebPath = "";
            }

            if(joSummary.has("videoSize")) {
                videoSize = joSummary.getLong("videoSize");
            } else {
                videoSize = 0;
            }

            long duration = 0;
            if(joSummary.has("duration")) {
                duration = joSummary.getLong("duration");
            } else {
                duration = 0;
            }

            if(joSummary.has("thumbnailCilentId")) {
                thumbnailCilentId = joSummary.getString("thumbnailCilentId");
            } else {
                thumbnailCilentId = "";
            }


            if(joSummary.has("thumbnailWebPath")) {
                joSummary.getString("thumbnailWebPath");
            }

            if(joSummary.has("width")) {
                widthPic = joSummary.getInt("width");
            } else {
                widthPic = 0;
            }

            if(joSummary.has("height")) {
                height = joSummary.getInt("height");
            }

            // Only a positive width in the summary resizes the container and image; otherwise both
            // keep the sizes given by the layout XML.
            if(widthPic > 0) {
                // Width is clamped to between 80dp (converted to pixels) and half the screen
                // width. For example, on a 1080-pixel-wide screen a 1920-pixel video gives width
                // 540, while a video narrower than the 80dp value is widened to it.
                int widthScreen = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                int px = DimensionUtils.dip2Pixel(mContext, 80);
                if(widthPic > widthScreen/2) {
                    width = widthScreen/2;
                } else if(widthPic < px){
                    width = px;
                } else {
                    width = widthPic;
                }

                // Height keeps the video's aspect ratio: height = width * height / widthPic. With
                // widthPic 1920, height 1080 and width 540 this gives 583200 / 1920 = 303 by
                // integer division. A stored height of 0 becomes 200 before scaling (540 * 200 /
                // 1920 = 56), while a missing height stays at exactly 200 without scaling.
                height = 200;
                if(joSummary.has("height")) {
                    height = joSummary.getInt("height");
                    if(height == 0 ) {
                        height = 200;
                    }
                    if(width != 0) {
                        height = (width * height)/widthPic;
                    }
                } else {
                    //图片高度默认200
                    height = 200;
                }

                // The outer container and the image receive identical dimensions so the overlay
                // icons and progress views line up with the thumbnail.
                RelativeLayout layout = (RelativeLayout)viewHolder.itemView.findViewById(R.id.realayout_chat_item_vidoe);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout.getLayoutParams();
                lp.width = width;
                lp.height = height;
                layout.setLayoutParams(lp);


                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)img.getLayoutParams();
                lp1.width = width;
                lp1.height = height;
                img.setLayoutParams(lp1);
            }

            // Thumbnail source: for an outgoing message whose thumbnail record has a local path
            // that exists on disk, the local file is loaded. In every other case the remote
            // thumbnail path is used, or an empty string if the summary lacks one.
            MpPhysicalFiles webFile = null;
            if(!TextUtils.isEmpty(thumbnailCilentId)) {
                webFile = DbOperationUtils.getMpPhysicalFilesByClientId(thumbnailCilentId);
            }
            if(webFile != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getUserId_2() ) {
                if(!TextUtils.isEmpty(webFile.localPath) && (new File(webFile.localPath)).exists()) {
                    webPath = webFile.localPath;
                    isLoctionImage = true;
                } else {
                    webPath = joSummary.optString("thumbnailWebPath", "");
                }
            } else {
                webPath = joSummary.optString("thumbnailWebPath", "");
            }


            // The placeholder orientation follows the final layout params. A width at least equal
            // to the height (e.g. 540 by 303) selects the horizontal placeholder, and a taller box
            // selects the vertical one. Local files and remote paths go through different loader
            // methods.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)img.getLayoutParams();
            if(lp.width >= lp.height) {
                if(isLoctionImage) {
                    ImageLoaderUtils.loadLocalImage(mContext, img, webPath, R.drawable.public_no_pic_horizontal, lp.width, lp.height);
                } else {
                    ImageLoaderUtils.loadImageWithThumbnail(mContext, img, webPath, R.drawable.public_no_pic_horizontal, lp.width, lp.height);
                }

            } else {
                if(isLoctionImage) {
                    ImageLoaderUtils.loadLocalImage(mContext, img, webPath, R.drawable.public_no_pic_vertical, lp.width, lp.height);
                } else {
                    ImageLoaderUtils.loadImageWithThumbnail(mContext, img, webPath, R.drawable.public_no_pic_vertical, lp.width, lp.height);
                }
            }

           // A zero or negative size hides the size label, although its text is still set from the
           // formatted value.
           if(videoSize > 0) {
                tvSize.setVisibility(View.VISIBLE);
               tvSize.setText(StringUtils.formatVideoFileSize(videoSize));
           } else {
               tvSize.setVisibility(View.GONE);
               tvSize.setText(StringUtils.formatVideoFileSize(videoSize));
           }

            // Duration is treated as milliseconds and shown in whole seconds through
            // getTimeStringFromMillis; zero or a missing duration hides the label and clears its
            // text.
            if(duration > 0) {
                tvDuration.setVisibility(View.VISIBLE);
                String timeStr = getTimeStringFromMillis(duration);
                tvDuration.setText(timeStr);
            } else {
                tvDuration.setVisibility(View.GONE);
                tvDuration.setText("");
            }

           // The video record is looked up only when the summary provides a video client id; for
           // the sender it supplies the local copy of the video.
           MpPhysicalFiles videoFile = null;
           if(!TextUtils.isEmpty(videoClientId)) {
               videoFile = DbOperationUtils.getMpPhysicalFilesByClientId(videoClientId);
           }

            // Must run before any addDownLoadCallBack for this holder. addDownLoadCallBack skips a
            // holder that is already listed, so a recycled holder would otherwise keep the tag of
            // the message it showed before and receive that message's progress.
            cleanDownLoadCallBack(viewHolder);

            // downLoadFileName is null when videoClientId is empty; it is used below only after
            // that same emptiness check, so a null never reaches the File constructor.
            String fileName = videoClientId;
            //先检查是本地存在，还是下载，是否正在下载
            String downLoadFileName = getForFileName(fileName, videoWebPath, bean.clientId);
            // The tag identifies this video within this message: video client id "v1" and message
            // client id "m9" give "v1_m9". Downloads are saved under this exact name in the app's
            // video folder, so the tag doubles as the local file name.
            String tag = videoClientId + "_" + bean.clientId;
            boolean isExist = false;
            // Decides isExist. An outgoing message counts as playable if its record's local path
            // exists. Failing that, a file named after the tag counts only when the download
            // manager holds no record for the tag. In every branch except the sender's existing
            // local file, webPath is switched from the thumbnail path to the remote video path,
            // which the click listeners later download from.
            if(videoFile != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getUserId_2() ) {
                if (!StringUtils.isNullOrEmpty(videoFile.localPath) && (new File(videoFile.localPath)).exists() ) {
                    isExist = true;
                     pb.setVisibility(View.GONE);
                } else {
                    if(joSummary.has("videoWebPath")) {
                        webPath = joSummary.getString("videoWebPath");
                    } else {
                        webPath = "";
                    }
                    if(!DownloadManager.getInstance().isExistDownloadInfo(tag) && (new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag)).exists()) {
                        isExist = true;
                    }
                }
            }   else {
                // For incoming messages, and outgoing ones without a video record: a tracked
                // download leaves isExist false, and otherwise an existing file named after the
                // tag counts as a finished download.
                if(DownloadManager.getInstance().isExistDownloadInfo(tag)) {
                    if(joSummary.has("videoWebPath")) {
                        webPath = joSummary.getString("videoWebPath");
                    } else {
                        webPath = "";
                    }
                } else if((new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag)).exists()) {
                    isExist = true;
                    if(joSummary.has("videoWebPath")) {
                        webPath = joSummary.getString("videoWebPath");
                    } else {
                        webPath = "";
                    }
                } else {
                    if(joSummary.has("videoWebPath")) {
                        webPath = joSummary.getString("videoWebPath");
                    } else {
                        webPath = "";
                    }
                }
            }

            // The icon defaults to the download image and switches to play only when a playable
            // file was found.
            imgState.setImageResource(R.drawable.chat_msg_video_download);
           if(isExist) {
                pb.setVisibility(View.GONE);
                imgState.setImageResource(R.drawable.chat_msg_video_play);
            } else {
               imgState.setImageResource(R.drawable.chat_msg_video_download);
               DownloadManager downloadManager = DownloadManager.getInstance();
                 // With no playable file, an active download binds this holder for progress
                 // events. The bar then shows the manager's current progress, or is hidden if no
                 // progress info is returned. A paused download only hides the bar.
                 if(downloadManager.isDownLoading(tag)) {
                   DownloadInfo info = downloadManager.getDownloadProgress(tag);
                    addDownLoadCallBack(tag, viewHolder);
                   if(info != null) {
                        pb.setVisibility(View.VISIBLE);
                        pb.setProgress(info.getProgress());
                    } else {
                        pb.setVisibility(View.GONE);
                    }
                } else if(downloadManager.isPause(tag)) {
                    pb.setVisibility(View.GONE);
                } else if(DownloadManager.getInstance().isExistDownloadInfo(tag)) {
                   // For a record that is neither running nor paused, the file under the tag is
                   // deleted, so the file-exists checks here and in ClickListener do not count it
                   // as a finished download.
                   File f = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag);
                     if(f.exists()) {
                         f.delete();
                     }
                   pb.setVisibility(View.GONE);
               } else if(!StringUtils.isNullOrEmpty(fileName) && (new File(FilePathConstants.APP_VIDEO_ROOT_PATH, downLoadFileName)).exists()) {
                     // Neither this branch nor the last one marks the video playable; both only
                     // hide the bar and leave the download icon in place.
                     pb.setVisibility(View.GONE);
                } else {

                    pb.setVisibility(View.GONE);
                }
            }

            // Clears this holder's upload binding before rebinding, because addUploadCallBack
            // deduplicates by tag rather than by holder; otherwise a recycled holder could stay
            // listed under the previous message's tag. Only the first entry for the holder is
            // removed.
            removeAllUploadCallBack(viewHolder);
            // Upload state is shown only for outgoing messages. While the video client id is
            // uploading, the progress image replaces the play icon and the row is bound for upload
            // events under the message client id. Otherwise the play icon is shown, whether or not
            // sendState is "ERROR".
            if(bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getUserId_2()) {
                ProgressImage progressImage = (ProgressImage)viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                boolean isUplaoding =  BaseApp.getInstance().getUploadFileReceiveManager().isUploading(videoClientId);
                ImageView imgPlay = (ImageView)viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                if(isUplaoding) {
                    progressImage.setVisibility(View.VISIBLE);
                    progressImage.setProgress(BaseApp.getInstance().getUploadFileReceiveManager().getUploadProgress(videoClientId));
                    imgPlay.setVisibility(View.GONE);
                    addUploadCallBack(viewHolder,bean.clientId);
                } else {
                    if(!StringUtils.isNullOrEmpty(bean.sendState) && bean.sendState.equalsIgnoreCase("ERROR")) {
                        progressImage.setVisibility(View.GONE);
                        imgPlay.setVisibility(View.VISIBLE);
                    } else {
                        progressImage.setVisibility(View.GONE);
                        imgPlay.setVisibility(View.VISIBLE);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copies are required because thumbnailCilentId and videoClientId are reassigned inside
        // the try block, so they are not effectively final and the anonymous listener cannot
        // capture them.
        final String thumbnailFileClientId = thumbnailCilentId;
        final String videofileClientId = videoClientId;
        // Resend on the state icon acts only when a thumbnail client id exists, its database
        // record is found and a callback was supplied. It then notifies the callback and registers
        // both the thumbnail and the video client id with the upload manager for this message.
        // Finally it marks the message pending in the client, queues the thumbnail record for
        // upload and binds this row for upload progress.
        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(thumbnailFileClientId)) {
                   MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(thumbnailFileClientId);
                    if(file != null) {
                        if (msgTypeCallBack != null) {
                            msgTypeCallBack.onReSendClickListener(bean);
                            BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(thumbnailFileClientId, bean, bean.moduleType);
                            BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(videofileClientId, bean, bean.moduleType);
                            VPIMClient.getInstance().addPendingMsg(bean.clientId);
                            UploadQueueMgr.getIntance().addPendingFile(file);
                            addUploadCallBack(viewHolder, bean.clientId);
                        }
                    }
                }
            }
        });

        // Four views get separate listeners carrying the same values captured at bind time;
        // webPath is whichever path the download-state block left.
        imgState.setOnClickListener(new ClickListener(videoSize, videoClientId, webPath, videoClientId, bean.clientId, bean,viewHolder));

        tvDuration.setOnClickListener(new ClickListener(videoSize, videoClientId, webPath, videoClientId, bean.clientId, bean,viewHolder));

        tvSize.setOnClickListener(new ClickListener(videoSize, videoClientId, webPath, videoClientId, bean.clientId, bean,viewHolder));

        img.setOnClickListener(new ClickListener(videoSize, videoClientId, webPath, videoClientId, bean.clientId, bean,viewHolder));

    }

    /**
     * Holds the values captured at bind time and decides on each click, from fresh state, whether
     * to pause, resume, offer a download or play. The fileName and fileClientId arguments both
     * receive the video client id at the call sites in onBindViewHolder.
     */
    class ClickListener implements View.OnClickListener {

        long fileSize;
        String fileName;
        String webPath;
        String fileClientId;
        String msgClientId;
        AbstractMsgHis bean;
        RecyclerView.ViewHolder viewHolder;

        public ClickListener(long fileSize, String fileName, String webPath, String fileClientId, String msgClientId, AbstractMsgHis his,RecyclerView.ViewHolder viewHolder) {
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.webPath = webPath;
            this.fileClientId = fileClientId;
            this.msgClientId = msgClientId;
            this.bean = his;
            this.viewHolder = viewHolder;
        }

        /**
         * State is re-read at click time rather than reused from binding, because downloads may
         * have started, paused or finished since. Outgoing messages check pause before active
         * download, and incoming ones check in the reverse order. A record that is neither running
         * nor paused has its file deleted and leaves isExist false, so the click falls through to
         * the download dialog.
         */
        @Override
        public void onClick(View v) {
            //如果已经加载完成，同时还没下载，先下载
            MpPhysicalFiles videoFile = null;
            if(!TextUtils.isEmpty(this.fileClientId)) {
                videoFile = DbOperationUtils.getMpPhysicalFilesByClientId(this.fileClientId);
            }

            String tag = fileClientId + "_" + msgClientId;

            boolean isExist = false;
            String videoPath ="";
            boolean isDownloading = false, isPause = false;
            // The sender's own local file is used first. Otherwise the same tag-based checks as
            // for incoming messages apply, with videoPath set to the absolute path of the file
            // named after the tag.
            if(videoFile != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getUserId_2() ) {
                if (!StringUtils.isNullOrEmpty(videoFile.localPath) && (new File(videoFile.localPath)).exists()) {
                    videoPath = videoFile.localPath;
                    isExist = true;
                } else {
                    if(DownloadManager.getInstance().isPause(tag)) {
                        isPause = true;
                    } else if(DownloadManager.getInstance().isDownLoading(tag)) {
                             isDownloading = true;
                    } else if(DownloadManager.getInstance().isExistDownloadInfo(tag)) {
                        File f = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag);
                        if(f.exists()) {
                            f.delete();
                        }
                    } else if((new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag)).exists()){
                        videoPath = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag).getAbsolutePath();
                        isExist = true;
                    }
                }
            } else {
                if(DownloadManager.getInstance().isDownLoading(tag)) {
                    isDownloading = true;
                } else if(DownloadManager.getInstance().isPause(tag)) {
                    isPause = true;
                } else if(DownloadManager.getInstance().isExistDownloadInfo(tag)) {
                    File f = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag);
                    if(f.exists()) {
                        f.delete();
                    }
                } else if((new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag)).exists()){
                    videoPath = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, tag).getAbsolutePath();
                    isExist = true;
                }
            }

                // Action order: a running download is paused, with a toast and the bar hidden. A
                // paused one is restarted through downLoadVideo with the bar shown. With no
                // playable file the confirmation dialog appears, and only otherwise is the video
                // played.
                if(isDownloading) {
                    DownloadManager.getInstance().siePause(tag);
                    Toast.makeText(mContext, mContext.getString(R.string.toast_chat_video_download_pause), Toast.LENGTH_SHORT).show();
                    viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video).setVisibility(View.GONE);
                } else if(isPause){
                    downLoadVideo(this.webPath, tag, viewHolder);
                    viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video).setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, mContext.getString(R.string.toast_chat_video_download_restart), Toast.LENGTH_SHORT).show();
                }  else if(!isExist) {
                    showDownLoadDialog(this.fileSize, this.webPath, tag, viewHolder);
                } else {
                    playVideo(mContext, videoPath);
                }
            }

        }

    /**
     * Asks for confirmation before downloading, with the file size formatted by
     * StringUtils.formatVideoFileSize inside the message text. Cancel does nothing beyond the
     * dialog's own dismissal. Confirm calls downLoadVideo with the given path, and the fileName
     * passed in is the download tag.
     */
    protected void showDownLoadDialog(long fileSize, String webPath, String fileName, RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_downlaod_fail_title));
        String content = String.format(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_video_limit_size), StringUtils.formatVideoFileSize(fileSize));
            builder.setMessage(content);
            builder.setNegativeButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downLoadVideo(webPath, fileName, viewHolder);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

    }

    /**
     * Does nothing when the URL or file name is null or empty, and only shows a toast when there
     * is no network. Otherwise the holder is bound to the tag before the download starts, so the
     * first callbacks can find it. The request saves the file under fileName in the app's video
     * folder, and the progress bar is shown at zero. The manager is initialised with the
     * application before each download is started.
     */
    protected void downLoadVideo(String webPath, String fileName, RecyclerView.ViewHolder viewHolder) {
        if(!StringUtils.isNullOrEmpty(webPath) && !StringUtils.isNullOrEmpty(fileName)) {
            if (!NetworkUtils.checkNet(mContext)) {
                Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
            } else {
                addDownLoadCallBack(fileName, viewHolder);
                //下载
                DownloadRequest request = new DownloadRequest.Builder().setFileName(fileName).setUrl(webPath).setFolder(new File(FilePathConstants.APP_VIDEO_ROOT_PATH)).build();
                DownloadManager.getInstance().init(BaseApp.getInstance());
                DownloadManager.getInstance().sieDownload(request, fileName, downLoadCallBack);
                if(viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                    ProgressBar pb = (ProgressBar) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video);
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(0);
                }
            }
        }

    }

    /**
     * Routes download events to rows. Each handler finds the first listed entry whose tag equals
     * the event tag ignoring case and updates only that holder's views. Entries are not removed
     * here; they leave the list only when cleanDownLoadCallBack runs for a rebound holder.
     * Connecting, connected and paused events change nothing, and the pause UI is set in
     * ClickListener instead.
     */
    DownLoadCallBack downLoadCallBack = new DownLoadCallBack() {
        // A start event shows the progress bar of the matching row.
        @Override
        public void onStarted(String tag) {
            if(tag != null && downLoadCallBackList!=null && !downLoadCallBackList.isEmpty()){
                for(int i = 0; i < downLoadCallBackList.size(); i++) {
                    if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                        DownloadBean bean = downLoadCallBackList.get(i);
                        if(bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                            bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onConnecting(String tag) {

        }

        @Override
        public void onConnected(String tag, long total, boolean isRangeSupport) {

        }

        // Passes the manager's percentage straight to the bar; finished and total are not read
        // here.
        @Override
        public void onProgress(String tag, long finished, long total, int progress) {
            if(tag != null && downLoadCallBackList!=null && !downLoadCallBackList.isEmpty()) {
                for(int i = 0; i < downLoadCallBackList.size(); i++) {
                    if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                        DownloadBean bean = downLoadCallBackList.get(i);
                        if(bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                            ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                            pb.setProgress(progress);
                        }
                    break;
                    }
                }
            }
        }

        // Completion hides and resets the bar and switches the icon to play; the file is then
        // found under the tag on the next bind or click.
        @Override
        public void onCompleted(String tag) {
            if (tag != null && downLoadCallBackList != null && !downLoadCallBackList.isEmpty()) {
                for(int i = 0; i < downLoadCallBackList.size(); i++) {
                    if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                        DownloadBean bean = downLoadCallBackList.get(i);
                        if(bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                            ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                            pb.setVisibility(View.GONE);
                            pb.setProgress(0);
                        }

                        if (bean.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play) != null) {
                            ImageView img = (ImageView) bean.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play);
                            img.setImageResource(R.drawable.chat_msg_video_play);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onDownloadPaused(String tag) {

        }

        // Cancel and failure both hide and reset the bar and restore the download icon for the
        // matching row.
        @Override
        public void onDownloadCanceled(String tag) {
            if(tag != null && downLoadCallBackList!=null && !downLoadCallBackList.isEmpty()){
                for(int i = 0; i < downLoadCallBackList.size(); i++) {
                    if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                        DownloadBean bean = downLoadCallBackList.get(i);
                        if(bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                            ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                            pb.setVisibility(View.GONE);
                            pb.setProgress(0);
                        }

                        if (bean.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play) != null) {
                            ImageView img = (ImageView) bean.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play);
                            img.setImageResource(R.drawable.chat_msg_video_download);
                        }
                        break;
                    }

                }
            }
        }

        @Override
        public void onFailed(String tag, DownloadException e) {
            if(tag != null && downLoadCallBackList!=null && !downLoadCallBackList.isEmpty()){
                for(int i = 0; i < downLoadCallBackList.size(); i++) {
                    if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                        DownloadBean bean = downLoadCallBackList.get(i);
                        if(bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                            ProgressBar pb = (ProgressBar) bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                            pb.setVisibility(View.GONE);
                            pb.setProgress(0);
                        }

                        if (bean.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play) != null) {
                            ImageView img = (ImageView) bean.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play);
                            img.setImageResource(R.drawable.chat_msg_video_download);
                        }
                        break;
                    }

                }
            }
        }
    };

    protected void playVideo(Context con, String filePath) {
        if(!StringUtils.isNullOrEmpty(filePath) && con != null) {
            try {
                Uri uri = Uri.parse("file://" + filePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                con.startActivity(intent);
            } catch(Exception e) {
                if(e != null) {
                    LogUtils.e("ChatVideoView.playVideo:" + e.getLocalizedMessage());
                }
                Toast.makeText(con,con.getString(R.string.toast_chat_video_exception_noplay),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unregisters both listeners registered in onCreate; after this no download or upload event
     * reaches rows bound by this item.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().unregisterCallBack(downLoadCallBack);
        BaseApp.getInstance().getUploadFileReceiveManager().unregisterUploadReceiver(uploadStatusListener);
    }

    /**
     * Builds a name from the three parts, lower-casing the original name and its extension:
     * "Clip.MP4", "a", "b" give "clip_a_b.mp4". A name without a dot, or whose only dot is first,
     * is kept unchanged in case with the parts appended, so ".mp4" gives ".mp4_a_b". A null or
     * empty name returns null.
     */
    public String getForFileName(String fileName, String fileClientId, String msgClientId) {
        String downLoadFileName = null;
        if(!StringUtils.isNullOrEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            if(dotIndex > 0) {
                //有扩展名
                String end = fileName.substring(dotIndex,fileName.length()).toLowerCase();
                String start = fileName.substring(0,dotIndex).toLowerCase();
                downLoadFileName = start + "_" + fileClientId + "_" + msgClientId + end;
            } else {
                downLoadFileName = fileName + "_" + fileClientId + "_" + msgClientId;
            }
        }
        return downLoadFileName;
    }

    /**
     * Binds a holder to a download tag. A holder already in the list is left as is even if the tag
     * differs, which is why onBindViewHolder clears the holder first. A null tag or holder is
     * ignored, and the list is recreated if null.
     */
    protected void addDownLoadCallBack(String tag,RecyclerView.ViewHolder viewHolder) {
        if(tag != null && viewHolder != null) {
            if(downLoadCallBackList == null) {
                downLoadCallBackList = new ArrayList<>();
            }
            for(int i= 0; i < downLoadCallBackList.size(); i++){
                if(downLoadCallBackList.get(i).getViewHolder() == viewHolder) {
                    return;
                }
            }
            DownloadBean bean = new DownloadBean(tag,viewHolder);
            downLoadCallBackList.add(bean);
        }
    }

    /**
     * Removes the first entry bound to this holder, compared by identity, and stops; the list
     * keeps at most one entry per holder, as addDownLoadCallBack enforces.
     */
    protected void cleanDownLoadCallBack(RecyclerView.ViewHolder viewHolder) {
        if(downLoadCallBackList != null && !downLoadCallBackList.isEmpty()) {
            for(int i= 0; i < downLoadCallBackList.size(); i++){
                if(downLoadCallBackList.get(i).getViewHolder() == viewHolder) {
                    downLoadCallBackList.remove(i);
                    return ;
                }
            }
        }
    }

    /**
     * Routes upload events to rows by comparing the event flag with each entry's tag ignoring
     * case; a null or empty flag or a null message is ignored. Progress events keep the entry.
     * Success or failure resets the row and removes the entry, so later events for that tag are
     * dropped until the row is rebound or resend is pressed.
     */
    UploadFileMsgManager.IUploadStatusListener uploadStatusListener = new UploadFileMsgManager.IUploadStatusListener() {

        // A progress event shows the progress image and hides the play icon, then redraws only
        // when the value differs from the one cached in the entry; repeated events of 40 redraw
        // once.
        @Override
        public void onUploadProgressListener(String flag, AbstractMsgHis his, int pro) {
            if (!StringUtils.isNullOrEmpty(flag) && his != null) {
                if (uploadStatusListenerList != null) {
                    for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                        if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(flag)) {
                            RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(i).getViewHolder();
                            ProgressImage progressImage = (ProgressImage)viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                            ImageView imgPlay = (ImageView)viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                            if(progressImage.getVisibility() == View.GONE) {
                                progressImage.setVisibility(View.VISIBLE);
                            }

                            if(imgPlay != null && imgPlay.getVisibility() == View.VISIBLE) {
                                imgPlay.setVisibility(View.GONE);
                            }

                            if(uploadStatusListenerList.get(i).getProgress() != pro) {
                                if(progressImage != null) {
                                    progressImage.setProgress(pro);
                                    uploadStatusListenerList.get(i).setProgress(pro);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Success and failure reset the row the same way: progress cleared and hidden, play icon
        // shown, entry removed. The error message is not displayed here.
        @Override
        public void onUploadMsgSuccessListener(String flag, AbstractMsgHis his) {
            if (!StringUtils.isNullOrEmpty(flag) && his != null) {
                if (uploadStatusListenerList != null) {
                    for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                        if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(flag)) {
                            RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(i).getViewHolder();
                            ProgressImage progressImage = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                            ImageView imgPlay = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                            if (progressImage != null) {
                                progressImage.setProgress(0);
                                progressImage.setVisibility(View.GONE);
                            }

                            if (imgPlay != null && imgPlay.getVisibility() == View.GONE) {
                                imgPlay.setVisibility(View.VISIBLE);
                            }
                            uploadStatusListenerList.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onUploadMsgFailListener(String flag, String errMsg, AbstractMsgHis his) {
            if (!StringUtils.isNullOrEmpty(flag) && his != null) {

                if (uploadStatusListenerList != null) {
                    for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                        if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(flag)) {

                            RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(i).getViewHolder();
                            ProgressImage progressImage = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                            ImageView imgPlay = (ImageView)viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                            if(progressImage != null) {
                                progressImage.setProgress(0);
                                progressImage.setVisibility(View.GONE);
                            }

                            if(imgPlay != null && imgPlay.getVisibility() == View.GONE) {
                                imgPlay.setVisibility(View.VISIBLE);
                            }
                            uploadStatusListenerList.remove(i);
                            break;
                        }
                    }
                }

            }
        }
    };

    /**
     * Binds a holder to a message client id. An existing entry with the same tag, compared
     * ignoring case, is replaced so the newest holder for that message gets events; otherwise a
     * new entry is appended. A null tag is ignored.
     */
    protected void addUploadCallBack(RecyclerView.ViewHolder holder, String tag) {
        if(tag != null) {

            if(uploadStatusListenerList == null) {
                uploadStatusListenerList = new ArrayList<>();
            }
            UploadVideoBean bean = new UploadVideoBean(tag, holder);
            for(int i= 0; i < uploadStatusListenerList.size(); i++){
                if(uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    uploadStatusListenerList.set(i,bean);
                    return;
                }
            }
            uploadStatusListenerList.add(bean);
        }
    }

    /**
     * Removes only the first entry whose holder is this one, compared by identity.
     */
    protected void removeAllUploadCallBack(RecyclerView.ViewHolder viewHolder) {
        if(uploadStatusListenerList != null && !uploadStatusListenerList.isEmpty()) {
            for(int i= 0; i < uploadStatusListenerList.size(); i++){
                if(uploadStatusListenerList.get(i).getViewHolder() == viewHolder) {
                    uploadStatusListenerList.remove(i);
                    return ;
                }
            }
        }
    }

    /**
     * Pairs a download tag with the row showing it; the progress field sits alongside, but the
     * download handlers write progress straight to the bar.
     */
    class DownloadBean {
        String tag;
        RecyclerView.ViewHolder viewHolder;
        int progress = 0;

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

    /**
     * Pairs a message client id with its row; progress caches the last value drawn so that
     * repeated upload events with the same value are skipped.
     */
    class UploadVideoBean {
        String tag;
        RecyclerView.ViewHolder viewHolder;
        int progress = 0;

        public UploadVideoBean(String tag, RecyclerView.ViewHolder viewHolder) {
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
     * Rounds milliseconds to the nearest second and formats them with the duration string
     * resource. Whole seconds come from integer division, and the remainder is added as a
     * fraction: 65400 gives 65 + 0.4, rounded to 65, and 65600 gives 65 + 0.6, rounded to 66.
     */
    protected String getTimeStringFromMillis(long time){
    long millis = time % 1000;
    long seconds = Math.round(time / 1000 + millis / 1000f);
       return String.format(mContext.getString(R.string.chat_msg_video_duration), seconds);

   }

}
