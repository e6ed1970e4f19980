/*
 * Turns a recorded voice file into an upload record. The file is handed to MediaUtil for encoding,
 * and once the encoded file exists, VPIMClient builds a CHAT/VOICE MpPhysicalFiles tagged with the
 * record id and the current user, which is passed to the listener.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.MediaUtil;

import java.io.File;

public class ChatMsgUploadManager {

    /**
     * 处理录制音频文件
     *
     * @param fileAbsPath  文件路径
     * @param recordFileId 文件唯一标识
     * @param listener     监听
     */
    public void uploadRecodeFile(String fileAbsPath, final String recordFileId, final IUploadRecodeFileListener listener) {

        // A missing or empty source path returns silently, so the listener is never called in that
        // case.
        if (!TextUtils.isEmpty(fileAbsPath) && new File(fileAbsPath).exists()) {
            MediaUtil.getInstance().encodeRecodeFile(fileAbsPath, new MediaUtil.IEncodeRecodeFileListener() {
                @Override
                public void encodeFinsh(String destinationPath) {
                    // Skipped if encoding produced no file.
                    if (!TextUtils.isEmpty(destinationPath) && new File(destinationPath).exists()) {
                        MpPhysicalFiles file = VPIMClient.getInstance().getDefaultUploadFile(destinationPath, "CHAT", "VOICE", recordFileId, BaseApp.getUserId_2());
                        if (listener != null) {
                            listener.disposeMpPhysicalFiles(file);
                        }
                    }
                }
            });
        }
    }


    public interface IUploadRecodeFileListener {
        void disposeMpPhysicalFiles(MpPhysicalFiles physicalFiles);
    }
}
