/*
 * Shows a Toast for a chosen time through one shared instance. A start timer shows the toast again
 * every 500 ms from the moment of the call. An end timer, after showTime ms, cancels the toast and
 * both timers. Each new call cancels and replaces the previous timers, and closeCustomTimeTost
 * stops everything at once.
 */
package com.dorlaria.sie.utils;

import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {


    private static ToastUtil toastUtil;
    private Timer endTimer;//定时器，多少时间取消显示
    private Timer startTimer;//定时器，执行show() 显示toast
    private Toast toast;

    public static ToastUtil getInstance() {
        if (toastUtil == null)
            synchronized (ToastUtil.class) {
                toastUtil = new ToastUtil();
            }
        return toastUtil;
    }

    /**
     * 自定义显示Toast时间
     *
     * @param t
     * @param showTime Toast显示时间，毫秒为单位
     */
    public synchronized void showCustomTimeToast(Toast t, int showTime) {
        // A null toast is ignored, and any timers already running keep going.
        if (t == null) return;
        toast = t;
        if (startTimer == null) {
            startTimer = new Timer();
        } else {
            startTimer.cancel();
            startTimer = new Timer();
        }
        if (endTimer == null) {
            endTimer = new Timer();
        } else {
            endTimer.cancel();
            endTimer = new Timer();
        }
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();

            }
        }, 0, 500);
        // The end task remembers the timer it was scheduled on and returns early if a later call
        // has replaced endTimer, so an old expiry cannot cancel a newer toast.
        final Timer ownEnd = endTimer;
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ToastUtil.this) {
                    if (endTimer != ownEnd) return;
                    toast.cancel();
                    if (startTimer != null) {
                        startTimer.cancel();
                        startTimer = null;
                    }
                    if (endTimer != null) {
                        endTimer.cancel();
                        endTimer = null;
                    }
                }
            }
        }, showTime);

    }

    /**
     * 关闭自定义toast
     */
    public void closeCustomTimeTost() {
        if (startTimer != null) {
            startTimer.cancel();//取消计时任务的运行
            startTimer = null;
        }
        if (endTimer != null) {
            endTimer.cancel();//取消计时任务的运行
            endTimer = null;
        }
        if (toast != null) {
            toast.cancel();//取消toast显示
        }
    }


}
