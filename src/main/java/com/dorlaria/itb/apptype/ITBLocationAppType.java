/*
 * Lets the user pick a place and posts it into the current conversation as a location message with
 * a map image. onClick starts LocationSelectActivity with request code 2001. onActivityResult
 * reads the chosen coordinates, address, image path and name and hands them to sendLocMsg.
 * sendLocMsg builds an upload record for the image, sends the local message, then passes the
 * record to compressPic. Large images are shrunk on a background PicCompressAsyncTask before
 * upload, and small ones upload at once, with context, conversation and listener taken from
 * inherited ITBBaseAppType state.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.BlockReader;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: ITBLocationAppType
* @PackageName: com.dorlaria.itb.apptype
* @Description:位置输入框
*/
public class ITBLocationAppType extends ITBBaseAppType implements IITBAppDetail {

    /**
     * Stores the context for the compression task to use later. The cast requires the context to
     * be an Activity, since only an Activity can start another for a result.
     */
    @Override
    public void onClick(Context con, View v) {
        mContext = con;
        Intent intent = new Intent(mContext, LocationSelectActivity.class);
        ((Activity)mContext).startActivityForResult(intent, 2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2001 with a successful result is handled. Missing coordinate extras
        // fall back to 0.0, and the string extras may be null.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK ){
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String locAddress = data.getStringExtra("locAddress");
            String locImage = data.getStringExtra("locImage");
            String locName = data.getStringExtra("locName");
            sendLocMsg(latitude, longitude, locAddress, locImage, locName);
        }
    }

    /**
     * Does nothing unless both the conversation info and the message listener are set. The message
     * is keyed by the image record's client id, generated from the current user's id, so the later
     * upload of that same record can be tied back to it.
     */
    private void sendLocMsg(double latitude, double longitude, String locAddress, String locImage, String locName) {
        if (mITBActivityInfo != null && mIITBAddMsgListener != null){
            MpPhysicalFiles file = VPIMClient.getInstance().getDefaultUploadFile(locImage, "CHAT", "LOCTION", ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()), BaseApp.getUserId_2());
            // JSONObject.put rejects NaN or infinite coordinates with a JSONException, and then
            // neither the message nor the upload happens.
            try {
                JSONObject jo = new JSONObject();
                jo.put("imgClientId", file.clientId);
                jo.put("imagePath", file.localPath);
                jo.put("latitude", latitude);
                jo.put("longitude", longitude);
                jo.put("locAddress", locAddress);
                jo.put("locName", locName);
                mIITBAddMsgListener.sendLocalMsgListener(file.clientId, mITBActivityInfo.getId(), BaseApp.getUserId_2(), mITBActivityInfo.getModuleType(), "LOCATION", 0L, 3L, jo.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_location));
                // Runs only after the local message is sent, so the message exists before its
                // image starts uploading.
                compressPic(file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a record of size 450,000 exceeds 300*1000 = 300,000 and goes to the background
     * task, while one of 200,000 is uploaded directly. A null record is ignored.
     */
    protected void compressPic(MpPhysicalFiles file){
        if (file != null){
            if (file.getFileSize() > 300*1000){
                PicCompressAsyncTask task = new PicCompressAsyncTask();
                task.execute(file);
            } else {
                if (mIITBAddMsgListener != null){
                    mIITBAddMsgListener.uploadFile(file);
                }
            }
        }
    }

    /**
     * Does the image compression and file I/O off the main thread; onPostExecute then uploads on
     * the main thread.
     */
    public class PicCompressAsyncTask extends AsyncTask<MpPhysicalFiles,Integer,MpPhysicalFiles> {
        @Override
        protected MpPhysicalFiles doInBackground(MpPhysicalFiles... file) {
            MpPhysicalFiles mpPhysicalFiles = file[0];
            //压缩
            String filePath = ImageUtils.getThumbnailImage(mContext,mpPhysicalFiles.localPath);
            // When compression yields a path, the same record is rewritten to point at the smaller
            // file, with name, size and block count recomputed, and saved. Otherwise the original
            // record is returned unchanged and still uploaded.
            if ( !StringUtils.isNullOrEmpty(filePath)) {
                File f = new File(filePath);
                int blockCount = BlockReader.getBlockCount(f);
                mpPhysicalFiles.setBlockNo(blockCount);
                mpPhysicalFiles.setFileName(f.getName());
                mpPhysicalFiles.setLocalPath(filePath);
                mpPhysicalFiles.setFileSize(f.length());
                DAOUtils.saveEntity(mpPhysicalFiles, 2);
            }
            return mpPhysicalFiles;
        }

        @Override
        protected void onPostExecute(MpPhysicalFiles file) {
            super.onPostExecute(file);
            if (mIITBAddMsgListener != null){
                mIITBAddMsgListener.uploadFile(file);
            }
        }
    }

}
