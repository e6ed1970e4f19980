/*
 * Builds and posts status-bar notifications through NotificationCompat, using one fixed channel
 * and one notification id per instance. Each notify method rebuilds the shared builder through
 * setCompatBuilder, adds its own variant and posts it with sent; as the id never changes, each
 * post replaces this instance's previous notification. setBuilderProgress reuses the last builder
 * to update a progress notification, and clear removes it.
 */
package com.dorlaria.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 状态栏通知：每个实例对应一个通知id
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "vplus_notify";
    private final Context context;
    private final int notifyId;
    private final NotificationManager nm;
    /**
     * Holds the last notification built, so progress updates can be reposted without rebuilding
     * it.
     */
    private NotificationCompat.Builder cBuilder;

    public NotifyUtil(Context context, int id) {
        // The application context avoids keeping an activity alive.
        this.context = context.getApplicationContext();
        this.notifyId = id;
        nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 on; the first instance creates the channel and
        // later ones find it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                  boolean sound, boolean vibrate, boolean lights) {
        cBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        cBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // Builds the defaults bitmask: sound and lights on with vibrate off give DEFAULT_SOUND |
        // DEFAULT_LIGHTS; all off gives 0.
        int defaults = 0;
        if (sound) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= NotificationCompat.DEFAULT_LIGHTS;
        }
        cBuilder.setDefaults(defaults);
    }

    private void sent() {
        // Posting again with the same id updates the existing notification instead of adding a new
        // one.
        nm.notify(notifyId, cBuilder.build());
    }

    /**
     * 普通单行通知
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                       boolean sound, boolean vibrate, boolean lights) {
        setCompatBuilder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        sent();
    }

    /**
     * 带进度条的通知，进度由 setBuilderProgress 更新
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                boolean sound, boolean vibrate, boolean lights) {
        setCompatBuilder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        // Ongoing and not auto-cancelled, so it stays until clear; onlyAlertOnce keeps progress
        // reposts from sounding again; starts at 0 of 100.
        cBuilder.setOngoing(true).setAutoCancel(false).setOnlyAlertOnce(true).setProgress(100, 0, false);
        sent();
    }

    public void setBuilderProgress(int max, int progress, boolean indeterminate) {
        // Ignored until one of the notify methods has built a notification.
        if (cBuilder == null) {
            return;
        }
        cBuilder.setProgress(max, progress, indeterminate);
        sent();
    }

    /**
     * 带左右两个按钮的通知，点击通知本身等同右按钮
     */
    public void notify_button(int smallIcon, int leftIcon, String leftText, PendingIntent leftIntent,
                              int rightIcon, String rightText, PendingIntent rightIntent,
                              String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        // The right button's intent doubles as the content intent.
        setCompatBuilder(rightIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        cBuilder.addAction(leftIcon, leftText, leftIntent).addAction(rightIcon, rightText, rightIntent);
        sent();
    }

    /**
     * 新消息通知：有 soundUri / vibrates 时用它们，否则用系统默认
     */
    public void notifyMsg(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                          boolean sound, boolean vibrate, boolean lights, long[] vibrates, Uri soundUri) {
        // A custom sound or vibration switches off the matching default bit; with sound true and
        // no soundUri the default sound plays, while with a soundUri only that URI is used.
        setCompatBuilder(pendingIntent, smallIcon, ticker, title, content,
                sound && soundUri == null, vibrate && vibrates == null, lights);
        if (sound && soundUri != null) {
            cBuilder.setSound(soundUri);
        }
        if (vibrate && vibrates != null) {
            cBuilder.setVibrate(vibrates);
        }
        sent();
    }

    public void clear() {
        // Cancels by the same id, removing whichever notification this instance posted last.
        nm.cancel(notifyId);
    }
}
