/*
 * Runs one HTTP file download for an MpDownloadTasks record through OkHttpUtils, keeping the
 * record, an optional progress notification and a reused DownloadEvent in step. setTask, and
 * setNotificationId when notifications are shown, must come before download. download resets the
 * task, stores it as ACTIVE and starts the request. The callback then throttles database saves and
 * EventBus posts as progress arrives. On error or completion it stores the final status, removes
 * the notification, tells DownloadMgr to close the task and posts the event once more.
 */
package com.dorlaria.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpDownloadTasks;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.callback.FileCallBack;
import com.dorlaria.utils.TimeUtils;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DownloadRequest {
    
    private Notification notification;
    private NotificationManager nm;
    private RemoteViews remoteViews;
    private MpDownloadTasks task;
    private int notificationId;
    private DownloadEvent event;
    /**
     * lastProgress and lastNotify hold the progress at the last save and at the last post.
     * download does not reset them, so a reused request measures from its previous run.
     */
    private float lastProgress = 0;
    private float lastNotify = 0;
    
    public int getNotificationId() {
        return notificationId;
    }
    
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
    
    public MpDownloadTasks getTask() {
        return task;
    }
    
    public void setTask(MpDownloadTasks task) {
        this.task = task;
    }
    
    public void download() {
        if (event == null) {
            event = new DownloadEvent();
        }
        event.task = task;
        event.progress = 0.0F;
        task.downloadProgress = 0.0F;
        task.endDate = null;
        // The task is stored as ACTIVE with a fresh start date and zero progress before the
        // request starts, so the saved state shows the download even if no bytes ever arrive.
        task.taskStatus = "ACTIVE";
        task.startDate = TimeUtils.newDate();
        DAOUtils.saveEntity(task, 8);
        if ("Y".equalsIgnoreCase(task.showNotification)) {
            initNotification();
        }
        OkHttpUtils.get().url(task.serverUrl).build()
            .execute(new FileCallBack(task.localPath, task.localFile) {
                
                @Override
                public void inProgress(float progress, long total, int id,
                    long uploadSize) {
                    task.downloadProgress = progress;
                    event.progress = progress;
                    // The notification shows progress times 100 as a percent, so progress here is
                    // a fraction of 1, and the task is saved only after it rises by more than
                    // 0.10. Starting from 0, a value of 0.11 gives 11 > 10 and saves, while 0.05
                    // does not.
                    if ((progress - lastProgress) * 100 > 10) {
                        lastProgress = progress;
                        DAOUtils.saveEntity(task, 8);
                    }
                    // Notification updates and event posts use a finer step: more than 0.01 since
                    // the last post.
                    if ((progress - lastNotify) * 100 > 1) {
                        lastNotify = progress;
                        if ("Y".equalsIgnoreCase(task.showNotification)) {
                            updateNotification(progress);
                        }
                        EventBus.getDefault().post(event);
                    }
                }
                
                @Override
                public void onError(Call call, Exception e, int id) {
                    task.errorCount = task.errorCount + 1;
                    task.taskStatus = "ERROR";
                    DAOUtils.saveEntity(task, 8);
                    // A progress of -1 tells event subscribers the download failed.
                    event.progress = -1.0F;
                    if ("Y".equalsIgnoreCase(task.showNotification)) {
                        closeNotification();
                    }
                    DownloadMgr.getInstance().closeTask(task);
                    EventBus.getDefault().post(event);
                }
                
                @Override
                public void onResponse(File response, int id) {
                    event.progress = 100.0F;
                    if ("Y".equalsIgnoreCase(task.showNotification)) {
                        closeNotification();
                    }
                    task.taskStatus = "FINISH";
                    task.downloadProgress = 100.0F;
                    DAOUtils.saveEntity(task, 8);
                    DownloadMgr.getInstance().closeTask(task);
                    EventBus.getDefault().post(event);
                }
            });
    }
    
    private void updateNotification(float progress) {
        if (remoteViews == null || nm == null) {
            return;
        }
        remoteViews.setProgressBar(R.id.update_notification_progressbar, 100,
            (int) (progress * 100), false);//显示进度
        remoteViews.setTextViewText(R.id.update_notification_progresstext,
            (int) (progress * 100) + "%");
        // Posting again under the same id replaces the shown notification with the updated
        // RemoteViews.
        nm.notify(notificationId, notification);
    }
    
    private void closeNotification() {
        // nm is set only by initNotification, so this may run only when showNotification is Y, as
        // both callbacks check.
        nm.cancel(notificationId);
    }
    
    private void initNotification() {
        nm = (NotificationManager) BaseApp.getInstance()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(
            BaseApp.getInstance().getPackageName(),
            R.layout.layout_notification_progress);
        remoteViews.setTextViewText(R.id.update_notification_title,
            BaseApp.getInstance().getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.update_notification_progresstext, "0%");
        // The bar starts indeterminate until the first update sets it to a 0 to 100 scale.
        remoteViews.setProgressBar(R.id.update_notification_progressbar, 0, 0,
            true);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
            BaseApp.getInstance().getApplicationContext())
            .setSmallIcon(R.drawable.stat_sys_download)
            .setContentTitle(task.fileTitle).setContentText("0%")
            .setOngoing(true).setContent(remoteViews);
        notification = builder.build();
        // FLAG_NO_CLEAR keeps the user from dismissing it, so it disappears only through
        // closeNotification.
        notification.flags = Notification.FLAG_ONGOING_EVENT
            | Notification.FLAG_NO_CLEAR;
    }
    
}
