/*
 * Sends picked pictures. A click opens the photo picker with request code 101, and each returned
 * path that exists becomes an IMAGE message. For each image, the code decodes the bitmap to get
 * its width and height, creates an upload record, posts a local message and then calls
 * compressPic. compressPic uploads small files directly. Larger files go through
 * PicCompressAsyncTask, which swaps in a thumbnail file on a background thread before the upload
 * is requested on the main thread.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.BlockReader;
import com.dorlaria.utils.CameraUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 图片消息逻辑组件
 */
public class ITBImageAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context con, View v) {
        mContext = con;
        // The Context must be an Activity. The 9 is passed unchanged to the picker, and 101 is
        // matched in onActivityResult.
        CameraUtils.selectPhoto(101, (Activity) con, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                // Results without the "images" extra, cancelled picks and incomplete setup are all
                // ignored, and no message is sent.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("images")) {
                    ArrayList<String> images = data.getStringArrayListExtra("images");
                    if(mITBActivityInfo!=null && mIITBAddMsgListener!=null && images!=null && images.size()>0){
                        for (int i=0;i<images.size();i++){
                            // Empty paths and paths whose files are gone are skipped one by one,
                            // so the rest of the batch still goes out.
                            if (!TextUtils.isEmpty(images.get(i)) && new File(images.get(i)).exists()){
                                Bitmap bm = null;
                                try {
                                    // The whole image is decoded only to read its size. If
                                    // decoding fails, bm stays null and the message leaves out
                                    // width and height.
                                    bm = readBitMap(mContext,new File(images.get(i)));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                MpPhysicalFiles file = VPIMClient.getInstance().getDefaultUploadFile(images.get(i),"CHAT","IMAGE",
                                        ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()),BaseApp.getUserId_2());
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("clientId",file.clientId);
                                    jo.put("webPath",file.localPath);
                                    if (bm != null){
                                        jo.put("width",bm.getWidth());
                                        jo.put("height",bm.getHeight());
                                    }
                                    mIITBAddMsgListener.sendLocalMsgListener(file.clientId,mITBActivityInfo.getId(), BaseApp.getUserId_2(),
                                            mITBActivityInfo.getModuleType(),"IMAGE", 0L, 3L, jo.toString(),
                                            BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_pic));
                                    // The upload path starts only after the local message is
                                    // posted. A JSON error skips both the message and the upload
                                    // for this image.
                                    compressPic(file);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Decoding with RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888. The
     * stream is closed in finally even if decoding throws, and a close error is only logged.
     */
    public static Bitmap readBitMap(Context context, File f) throws FileNotFoundException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 从文件解码图片
        FileInputStream is = new FileInputStream(f);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void compressPic(MpPhysicalFiles file){
        if (file != null){
            // The threshold is 300,000 bytes. For example, a 250,000-byte file uploads at once,
            // while a 1,200,000-byte file is compressed first. A file of exactly 300,000 bytes
            // also uploads directly.
            if(file.getFileSize()>300000){
                PicCompressAsyncTask task = new PicCompressAsyncTask();
                task.execute(file);
            }else {
                if (mIITBAddMsgListener != null){
                    mIITBAddMsgListener.uploadFile(file);
                }
            }
        }
    }

    /**
     * This is an inner class so that it can reach mContext and the listener of the enclosing
     * component.
     */
    public class PicCompressAsyncTask extends AsyncTask<MpPhysicalFiles, Integer, MpPhysicalFiles> {
        @Override
        protected MpPhysicalFiles doInBackground(MpPhysicalFiles... file) {
            MpPhysicalFiles mpPhysicalFiles = file[0];
            // If no thumbnail path is produced, the record stays as it was and the original file
            // is uploaded.
            String filePath = ImageUtils.getThumbnailImage(mContext,mpPhysicalFiles.localPath);
            if(!StringUtils.isNullOrEmpty(filePath)){
                File f = new File(filePath);
                // The block count, name, path and size are all refreshed from the thumbnail so
                // they match the file being uploaded. The record is then saved.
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
