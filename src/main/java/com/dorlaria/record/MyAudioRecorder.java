/*
 * Records microphone audio into a new timestamped .m4a file under the app audio folder and reports
 * loudness and errors to registered listeners. Callers go through prepare, startRecording, then
 * stopRecording, which returns the file path, and finally release; prepare itself releases any
 * earlier recorder first. While recording, a Runnable on the main looper reschedules itself every
 * 100 ms to send a decibel value, and stopRecording or release removes it.
 */
package com.dorlaria.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.file.FilePathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音：用 MediaRecorder 录成 AAC（.m4a），录音中每 100ms 回调一次音量（分贝）。
 */
public class MyAudioRecorder {
    private static final int DECIBEL_INTERVAL = 100;

    private MediaRecorder mRecorder;
    private String mFilePath;
    /**
     * True only between a successful start and the next stop, release or start failure; the
     * decibel loop ends once it turns false.
     */
    private boolean isRunning = false;
    private final List<IRecordListener> listeners = new ArrayList<IRecordListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable decibelRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning || mRecorder == null) {
                return;
            }
            double decibel = 0;
            try {
                int amplitude = mRecorder.getMaxAmplitude();
                if (amplitude > 1) {
                    // getMaxAmplitude gives the peak since the previous call, so each tick reports
                    // that interval's peak: amplitude 1000 gives 20 * 3 = 60, 32767 gives about
                    // 90.3, and 0 or 1 stays 0.
                    decibel = 20 * Math.log10(amplitude);
                }
            } catch (Exception ignored) {
            }
            // Iterates over a copy, so a listener can unregister itself inside the callback.
            for (IRecordListener l : new ArrayList<IRecordListener>(listeners)) {
                l.recordDecibel(decibel);
            }
            // Re-posting keeps the loop going; removeCallbacks in stopRecording and release is
            // what ends it.
            mHandler.postDelayed(this, DECIBEL_INTERVAL);
        }
    };

    public void registerRecordListener(IRecordListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterRecordListener(IRecordListener listener) {
        listeners.remove(listener);
    }

    /** 准备录音文件与 MediaRecorder */
    public void prepare() {
        // Frees any previous recorder, so repeated prepare calls do not leave two MediaRecorder
        // instances open.
        release();
        String dir = FilePathConstants.APP_AUDIO_ROOT_PATH;
        File folder = dir == null ? null : new File(dir);
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // The name includes the current time in milliseconds, so each prepare targets a new file.
        mFilePath = new File(folder, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then the encoder and its
            // settings, then the output file, all before prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(16000);
            mRecorder.setAudioEncodingBitRate(32000);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            notifyError(e.getMessage());
        }
    }

    public void startRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.start();
            isRunning = true;
            mHandler.postDelayed(decibelRunnable, DECIBEL_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
            notifyError(e.getMessage());
        }
    }

    /** 停止录音，返回录音文件路径，失败时返回 null */
    public String stopRecording() {
        mHandler.removeCallbacks(decibelRunnable);
        String path = null;
        if (mRecorder != null && isRunning) {
            try {
                // MediaRecorder.stop throws a RuntimeException when it is stopped before any valid
                // audio was captured; path then stays null and listeners get the error.
                mRecorder.stop();
                path = mFilePath;
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e.getMessage());
            }
        }
        // The recorder is not released here; call release, or prepare before the next recording.
        isRunning = false;
        return path;
    }

    /**
     * 录音已由 MediaRecorder 编码为 AAC，文件可直接上传和播放，返回原路径；文件不存在时返回 null。
     */
    public String enCodeRecodeFile(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        return filePath;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void release() {
        mHandler.removeCallbacks(decibelRunnable);
        if (mRecorder != null) {
            try {
                mRecorder.reset();
                mRecorder.release();
            } catch (Exception ignored) {
            }
            mRecorder = null;
        }
        isRunning = false;
    }

    private void notifyError(String error) {
        for (IRecordListener l : new ArrayList<IRecordListener>(listeners)) {
            l.recordError(error);
        }
    }
}
