/*
 * Queues a chosen file for upload as a chat file message and asks the user first when the file is
 * larger than 5 MB. toSendFile checks the path, then either calls sendFileMsg directly or shows a
 * dialog whose confirm button calls it. sendFileMsg builds the upload record through the IM client
 * and hands it to the upload queue manager.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

/**
 * 文件上传工具 超过5M时弹窗确认后再上传
 * 
 */
public class FileUploadUtil {

    /**
     * 5 MB in bytes is 5 * 1024 * 1024 = 5,242,880. A file of exactly this size is sent without
     * asking, because the test is a strict greater-than.
     */
    private static long limitFileSize = 5 * 1024 * 1024;

    public static void toSendFile(final String filePath, Context mContext) {

        if (filePath == null || !new File(filePath).exists()) {
            Toast.makeText(mContext, mContext.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        if (file.length() > limitFileSize) {
            showUploadFileDialog(filePath, mContext);
        } else {
            sendFileMsg(filePath);
        }
    }

    protected static void showUploadFileDialog(final String filePath, Context mContext) {
        if (filePath == null || !new File(filePath).exists()) {
            Toast.makeText(mContext, mContext.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
            return;
        }

        File f = new File(filePath);

        final PublicDialog dialog = new PublicDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.dialog_title));
        // The dialog shows the size in whole megabytes, rounded down by integer division, so
        // 7,500,000 bytes shows as 7.
        String content = String.format(mContext.getString(R.string.dialog_itb_file_limit_size), (f.length() / 1024 / 1024));
        dialog.setContent(content);
        dialog.setLeftButton(mContext.getString(R.string.dialog_sure));
        // Only the left button gets a listener here, and it sends the file.
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFileMsg(filePath);
            }
        });
        dialog.showDialog();
    }

    private static void sendFileMsg(String filePath) {

        // The path is checked again because the dialog route can reach this point some time after
        // the first check.
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }

        MpPhysicalFiles mpPhysicalFiles = VPIMClient.getInstance().getDefaultUploadFile(filePath, "CHAT", "FILE", ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()), BaseApp.getUserId_2());
        // If the client returns a null record, nothing is queued and the user gets no feedback.
        if (mpPhysicalFiles != null) {
            mpPhysicalFiles.fileId = 0;
            UploadQueueMgr.getIntance().addPendingFile(mpPhysicalFiles);
        }
    }

}
