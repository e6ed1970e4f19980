/*
 * Probes camera and microphone access by actually using the hardware, and warns about missing
 * runtime permissions with toasts. isCameraPermission and isVoicePermission return false on any
 * exception, so hardware that is busy or missing also reads as no permission. requestPermission
 * only checks the granted state and shows one message for each permission that is missing.
 */
package com.dorlaria.meeting.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.dorlaria.activity.BaseActivity;

public class PermissionUtil {

    /**
     * 判断是否拥有摄像头权限
     * @param mContext 上下文
     * @return true:权限开启，false:权限禁用
     */
    public static boolean isCameraPermission(Context mContext) {
        boolean isCdemaerPermisson = false;
        try {
            // Opens the default camera and releases it at once; getting this far means the camera
            // was usable.
            Camera.open().release();
            isCdemaerPermisson = true;
        } catch (Exception e) {
        }
        return isCdemaerPermisson;
    }

    public static boolean isVoicePermission(Context mContext) {
        AudioRecord record = null;
        boolean isvoicePermisson = false;
        try {
            // 22050 Hz, mono, 16-bit PCM, with the minimum buffer size for that format.
            int recBufSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
            record.startRecording();
            int recordingState = record.getRecordingState();
            // A recorder that stays stopped after startRecording is treated as denied microphone
            // access.
            if (recordingState == AudioRecord.RECORDSTATE_STOPPED) {
                isvoicePermisson = false;
            } else {
                record.release();
                isvoicePermisson = true;
            }
        } catch (Exception e) {

        } finally {
            // Releasing in finally also frees the recorder on the stopped and exception paths.
            if (record != null) {
                record.release();
            }
        }
        return isvoicePermisson;
    }

    /**
     * 权限验证
     */
    public static void requestPermission(BaseActivity activity, Context mContext){
        //检测是否有设置摄像头权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only a toast is shown; no system permission dialog is opened.
            Toast.makeText(mContext, "相机权限未开启，请设置", Toast.LENGTH_LONG).show();
        }
        //检测是否有设置麦克风的权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "麦克风权限尚未开启，请设置", Toast.LENGTH_LONG).show();
        }
    }

}
