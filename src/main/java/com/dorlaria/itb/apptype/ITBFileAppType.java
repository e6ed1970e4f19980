/*
 * Lets the user attach a file. A click opens the file picker with request code 102, and the picked
 * path comes back in onActivityResult. toSendFile then either sends at once or asks for
 * confirmation when the file is larger than limitFileSize. Sending creates an upload record, posts
 * a local FILE message that refers to it by clientId, and then asks the listener to upload the
 * file. Each step re-checks that setup is done and that the file exists, and shows the
 * selection-error toast if not.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.utils.FileSelectUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框上附件消息的组件实现
 */
public class ITBFileAppType extends ITBBaseAppType implements IITBAppDetail{
    /**
     * Size limit in bytes above which confirmation is asked: 1024*1024*5 = 5,242,880, which is 5
     * MiB. The field is protected, so subclasses can change it.
     */
    protected long limitFileSize = 1024*1024*5;

    @Override
    public void onClick(Context con, View v) {
        mContext = con;
        // The Context must be an Activity. The same code 102 is matched in onActivityResult.
        FileSelectUtils.selectFile((Activity) con,102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 102:
            // A cancelled pick does nothing. A missing path, a missing file or incomplete setup
            // shows the selection-error toast.
            if (resultCode == Activity.RESULT_OK) {
                String filePath = data.getStringExtra("filePath");
                if (mITBActivityInfo != null && mIITBAddMsgListener != null && filePath!=null && new File(filePath).exists()) {
                    toSendFile(filePath);
                } else {
                    Toast.makeText(mContext,mContext.getString(R.string.itb_file_select_error),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void toSendFile(String filePath){
        if (mITBActivityInfo != null && mIITBAddMsgListener != null && filePath!=null && new File(filePath).exists()) {
            File file = new File(filePath);
            // A file exactly at the limit is sent directly; only strictly larger files go through
            // the dialog.
            if(file.length()>limitFileSize){
                showUploadFileDialog(filePath);
            }else{
                sendFileMsg(filePath);
            }
        } else {
            Toast.makeText(mContext,mContext.getString(R.string.itb_file_select_error),Toast.LENGTH_SHORT).show();
        }
    }

    protected void showUploadFileDialog(final String filePath){
        if(mContext==null || mITBActivityInfo == null || mIITBAddMsgListener == null || filePath==null || !new File(filePath).exists()){
            Toast.makeText(mContext,mContext.getString(R.string.itb_file_select_error),Toast.LENGTH_SHORT).show();
            return;
        }

        File f = new File(filePath);

        PublicDialog dialog = new PublicDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.dialog_title));
        // The size is shown in whole megabytes through integer division. For example, 7,500,000
        // bytes / 1024 / 1024 gives 7.
        String content = String.format(mContext.getString(R.string.dialog_itb_file_limit_size),f.length()/1024/1024);
        dialog.setContent(content);

        dialog.setLeftButton(mContext.getString(R.string.dialog_sure));
        // Only the left button gets an action, and that action sends the file.
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFileMsg(filePath);
            }
        });
        dialog.showDialog();
    }

    protected void sendFileMsg(String filePath){
        if (mITBActivityInfo != null && mIITBAddMsgListener != null && filePath!=null && new File(filePath).exists()) {
            // The client id is generated from the current user. The upload record supplies the
            // clientId, local path, name and size for the message body.
            MpPhysicalFiles file = VPIMClient.getInstance().getDefaultUploadFile(filePath,"CHAT","FILE", ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()),BaseApp.getUserId_2());
            try {
                JSONObject jo = new JSONObject();
                jo.put("clientId",file.clientId);
                jo.put("webPath",file.localPath);
                jo.put("fileName",file.fileName);
                jo.put("fileSize",file.fileSize);
                // The local message is posted first and the upload is requested after it. A JSON
                // error skips both.
                mIITBAddMsgListener.sendLocalMsgListener(file.clientId,
                        mITBActivityInfo.getId(), BaseApp.getUserId_2(),
                        mITBActivityInfo.getModuleType(),
                        "FILE", 0L, 3L,
                        jo.toString(),
                        BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_file));
                if (mIITBAddMsgListener != null){
                    mIITBAddMsgListener.uploadFile(file);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext,mContext.getString(R.string.itb_file_select_error),Toast.LENGTH_SHORT).show();
        }
    }
}
