/*
 * Records a video and posts it into the current conversation as a video message with a thumbnail.
 * onClick starts the camera with request code 204. onActivityResult grabs a frame with
 * getVideoThumbnail, saves it as an image and creates separate upload records for the video and
 * the thumbnail. It then sends one local message whose JSON carries both records, the size and the
 * duration from getVideoDuration. Both client ids are registered against that message, and
 * compressPic shrinks a large thumbnail in the background before uploading it.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.BlockReader;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.utils.CameraUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
* @ClassName: ITBVideoAppType
* @PackageName: com.dorlaria.itb.apptype
* @Description:录像
*/
public class ITBVideoAppType extends ITBBaseAppType implements IITBAppDetail{

    @Override
    public void onClick(Context con, View v) {
        mContext = con;
        CameraUtils.takeVideo(204, (Activity)mContext, 10000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for the camera's request code with a result that includes a filePath extra.
        // Even then it needs the file to exist and both the conversation and the listener to be
        // set.
        if (requestCode == 204 && resultCode == Activity.RESULT_OK
                && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("filePath")){
            String videoFilePath = data.getStringExtra("filePath");
            if (mITBActivityInfo != null && mIITBAddMsgListener != null && !StringUtils.isNullOrEmpty(videoFilePath) && !TextUtils.isEmpty(videoFilePath) && new File(videoFilePath).exists()) {
                Bitmap bm = null;
                // A failed frame grab is printed and leaves bm null. The message is still built,
                // just without width and height.
                try {
                    bm = getVideoThumbnail(videoFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String thumbnailFilePath = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_ROOT_PATH, bm, null);
                // The video and its thumbnail each get their own upload record and client id, both
                // generated from the current user's id.
                MpPhysicalFiles videoFile = VPIMClient.getInstance().getDefaultUploadFile(videoFilePath, "CHAT", "VIDEO", ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()), BaseApp.getUserId_2());
                MpPhysicalFiles thumbnailFile = VPIMClient.getInstance().getDefaultUploadFile(thumbnailFilePath, "CHAT", "VIDEOTHUMBNAIL", ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()), BaseApp.getUserId_2());
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("videoClientId", videoFile.clientId);
                    jo.put("videoWebPath", videoFile.localPath);
                    jo.put("videoSize", videoFile.fileSize);
                    jo.put("duration", getVideoDuration(videoFilePath));
                    jo.put("thumbnailCilentId", thumbnailFile.clientId);
                    jo.put("thumbnailWebPath", thumbnailFile.localPath);
                    // Width and height are those of the grabbed frame, taken before any
                    // compression.
                    if ( bm != null ) {
                        jo.put("width", bm.getWidth());
                        jo.put("height", bm.getHeight());
                    }
                    // The message is keyed by the thumbnail's client id, and its content carries
                    // the video's id as well.
                    AbstractMsgHis his = mIITBAddMsgListener.sendLocalMsgListener(thumbnailFile.clientId, mITBActivityInfo.getId(), BaseApp.getUserId_2(), mITBActivityInfo.getModuleType(), "VIDEO", 0L, 3L, jo.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_video));
                    if (his != null){
                        // Registering both client ids against the same message history lets the
                        // upload manager map a finished upload of either file back to that
                        // message.
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(videoFile.clientId, his, his.moduleType);
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(thumbnailFile.clientId, his, his.moduleType);
                    }
                    // In this class only the thumbnail record is handed to uploadFile; the video
                    // record is carried along through the task.
                    compressPic(thumbnailFile,videoFile);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A thumbnail of size over 300,000 is compressed first (say 320,000), while one of 90,000
     * uploads directly. Nothing happens if either record is null.
     */
    protected void compressPic(MpPhysicalFiles thumbnailFile, MpPhysicalFiles videoFile){
        if (thumbnailFile != null && videoFile != null){
            if (thumbnailFile.getFileSize() > 300*1000){
                PicCompressAsyncTask task = new PicCompressAsyncTask();
                task.execute(thumbnailFile, videoFile);
            } else {
                if (mIITBAddMsgListener != null){
                    mIITBAddMsgListener.uploadFile(thumbnailFile);
                }
            }
        }
    }

    public class PicCompressAsyncTask extends AsyncTask<MpPhysicalFiles,Integer,MpPhysicalFiles[]> {
        @Override
        protected MpPhysicalFiles[] doInBackground(MpPhysicalFiles... file) {
            MpPhysicalFiles[] files = null;
            // The task expects the thumbnail at index 0 and the video at index 1. With fewer than
            // two records it returns null, and onPostExecute uploads nothing.
            if ( file != null && file.length > 1 ) {
                MpPhysicalFiles mpPhysicalFiles = file[0];
                //压缩
                String filePath = ImageUtils.getThumbnailImage(mContext,mpPhysicalFiles.localPath);
                // A non-empty compressed path rewrites the thumbnail record's path, name, size and
                // block count and saves it; otherwise the original record is kept.
                if ( !StringUtils.isNullOrEmpty(filePath)) {
                    File f = new File(filePath);
                    int blockCount = BlockReader.getBlockCount(f);
                    mpPhysicalFiles.setBlockNo(blockCount);
                    mpPhysicalFiles.setFileName(f.getName());
                    mpPhysicalFiles.setLocalPath(filePath);
                    mpPhysicalFiles.setFileSize(f.length());
                    DAOUtils.saveEntity(mpPhysicalFiles, 2);
                }
                files = new MpPhysicalFiles[]{mpPhysicalFiles,file[1]};
            }
            return files;
        }

        @Override
        protected void onPostExecute(MpPhysicalFiles[] file) {
            super.onPostExecute(file);
            if (mIITBAddMsgListener != null && file != null && file.length > 1){
                mIITBAddMsgListener.uploadFile(file[0]);
            }
        }
    }

    /**
     * 获取视频缩略图
     * @param videoPath
     * @return
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        // A null or empty path returns null without creating a MediaMetadataRetriever.
        if (StringUtils.isNullOrEmpty(videoPath)) {
            return null;
        }

        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            // With no time argument the retriever picks a representative frame itself. A
            // setDataSource failure propagates to the caller after the finally block releases the
            // retriever.
            bitmap = media.getFrameAtTime();
        } finally {
            try { media.release(); } catch (java.io.IOException e) { } // release() declares IOException from API 29 on
        }
        return bitmap;
    }

    /**
     * 获取视频播放的时长
     *
     * @param videoPath
     * @return
     */
    public long getVideoDuration(String videoPath) {
        // Returns 0 for a null or empty path.
        if (StringUtils.isNullOrEmpty(videoPath)) {
            return 0;
        }

        long duration = 0;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        // The duration metadata is a string in milliseconds; for example "12500" parses to 12500
        // ms, which is 12.5 seconds.
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        duration = Long.parseLong(time);
        try { retriever.release(); } catch (java.io.IOException e) { } // release() declares IOException from API 29 on

        return duration;
    }
}
