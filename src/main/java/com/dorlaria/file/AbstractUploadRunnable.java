/*
 * Shared base for upload runnables tracking one MpPhysicalFiles record, which must be set through
 * setFile before any helper runs. saveFileStatus updates the record and stores it on every call,
 * progress updates included. notifyFileStatusChange then posts an UploadNotifyEvent whose
 * uploadSize is read from file, so the save should come first. checkUploadResult turns a server
 * reply into success or failure.
 */
package com.dorlaria.file;

import android.content.Context;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class AbstractUploadRunnable implements Runnable {
    
    protected MpPhysicalFiles file;
    protected BlockReader reader = null;
    
    protected boolean assertNetwork() {
        Context context = BaseApp.getInstance().getApplicationInstance();
        return NetworkUtils.checkNet(context);
    }
    
    /**
     * TO_COMPLETE records the full size and clears errors but leaves isComplete at N, unlike
     * COMPLETE. EXCEPTION adds one to errorCount. Every other status, including an unknown one, is
     * treated as progress and stores the progress argument as uploadSize.
     */
    protected void saveFileStatus(String status, String exceptionStatus,
        long progress) {
        file.uploadStatus = status;
        if ("COMPLETE".equalsIgnoreCase(status)) {
            file.setIsComplete("Y");
            file.setErrorCount(0L);
            file.setUploadSize(file.fileSize);
        } else if ("TO_COMPLETE"
            .equalsIgnoreCase(status)) {
            file.setIsComplete("N");
            file.setErrorCount(0L);
            file.setUploadSize(file.fileSize);
        } else if ("EXCEPTION".equalsIgnoreCase(status)) {
            file.setErrorCount(file.errorCount + 1L);
            file.setIsComplete("N");
        } else {
            file.setIsComplete("N");
            file.setUploadSize(progress);
        }
        file.setExceptionStatus(exceptionStatus);
        DAOUtils.saveEntity(file, 2);
    }
    
    protected void notifyFileStatusChange(String status, String exceptionStatus) {
        UploadNotifyEvent event = new UploadNotifyEvent();
        event.fileId = String.valueOf(file.fileId);
        event.clientId = file.clientId;
        event.sourceCode = file.sourceCode;
        event.sourceId = file.sourceId;
        event.tagId = file.tagId;
        event.uploadSize = file.uploadSize;
        event.totalSize = file.fileSize;
        event.eventType = status;
        event.msg = exceptionStatus;
        EventBus.getDefault().post(event);
    }
    
    public MpPhysicalFiles getFile() {
        return file;
    }
    
    public void setFile(MpPhysicalFiles file) {
        this.file = file;
    }
    
    /**
     * Success requires a JSON reply whose status field is the integer 1. Null, empty or unparsable
     * text, or any other status, returns false.
     */
    protected boolean checkUploadResult(String result) {
        if (result == null || result.length() == 0) {
            return false;
        }
        boolean success = false;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("status")) {
                int s = json.getInt("status");
                success = s == 1 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
    
}
