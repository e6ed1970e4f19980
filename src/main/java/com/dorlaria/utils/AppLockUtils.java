/*
 * Decides whether to show the gesture-unlock screen when the app comes back from the background.
 * When an activity stops, isRunningForegroun4OnStop records whether the app is still in the
 * foreground in a shared static flag. On restart, isRunningForegroun4OnRestart reads that flag and
 * opens GestureUnLockActivity if a user is logged in and that user has a gesture lock.
 * isRunningForeground finds the foreground process through ActivityManager, using the running
 * process list from Lollipop onward and the top task on older versions.
 */
package com.dorlaria.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlaria.app.BaseApp;
import com.dorlaria.mine.GestureUnLockActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 应用锁（手势密码）工具类
 */
public class AppLockUtils {
    /**
     * Gate checked on stop; when false, the stored foreground state is not updated. It is set back
     * to true on every restart.
     */
    public static boolean isNeedLockApp = true;

    /**
     * Foreground state shared between the stop and restart hooks; false means the app was seen in
     * the background at the last stop.
     */
    public static boolean isCurrentRunningForeground = true;

    public static void isRunningForegroun4OnStop(Context context) {
        if (isNeedLockApp) {
            isCurrentRunningForeground = isRunningForeground(context);
        }
    }

    /**
     * 是否从后台转入前台，是则进入手势密码界面
     */
    public static boolean isRunningForegroun4OnRestart(Context context) {
        // The result is read after the flag may have been reset: it is true only when the stored
        // state was background and the lock branch was not taken, and false once the unlock screen
        // has been started.
        isNeedLockApp = true;
        if (BaseApp.getInstance().getCurrentUser() != null
                && GestureLockUtil.getInstance().isLocked(BaseApp.getInstance().getCurrentUser().userCode)) {
            if (!isCurrentRunningForeground) {
                isCurrentRunningForeground = true;
                // 如果是从后台转入前台的，则进入手势密码界面
                Intent intent = new Intent(context, GestureUnLockActivity.class);
                context.startActivity(intent);
            }
        }
        return !isCurrentRunningForeground;
    }

    /**
     * 是否前台进程
     */
    @SuppressLint("NewApi")
    public static boolean isRunningForeground(Context context) {
        // Reads the hidden processState field by reflection. If the lookup fails, field stays
        // null, getInt throws and is caught, and a foreground process whose name is this app's
        // package counts as a match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            Field field = null;
            // A process with this state value is treated as the one in front.
            int START_TASK_TO_FRONT = 2;
            try {
                field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {}
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            if (appList != null) {
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = null;
                        try {
                            state = field.getInt(app);
                        } catch (Exception e) {}
                        if ((state != null && state == START_TASK_TO_FRONT)
                                || (state == null && BaseApp.getInstance().getPackageName()
                                        .equalsIgnoreCase(app.processName))) {
                            currentInfo = app;
                            break;
                        }
                    }
                }
            }
            // A matched process with an empty name counts as foreground; otherwise its name must
            // equal the package name, compared without regard to case.
            if (currentInfo != null) {
                return StringUtils.isNullOrEmpty(currentInfo.processName) ? true : currentInfo.processName
                        .equalsIgnoreCase(BaseApp.getInstance().getPackageName());
            }
            return false;
        } else {
            String pkName = "";
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is fetched, and its top activity's package is compared
            // with this app's package. If the list is null, pkName stays empty and the result is
            // false.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null) {
                pkName = runningTaskInfos.get(0).topActivity.getPackageName();
            }
            return BaseApp.getInstance().getPackageName().equalsIgnoreCase(pkName);
        }
    }
}
