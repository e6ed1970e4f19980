/*
 * Checks which activity sits on top of the most recent task, as reported by
 * ActivityManager.getRunningTasks(1), and compares it with a class name given by the caller.
 * isTopActivy matches on the class name alone. isClsRunning also requires the top activity's
 * package to equal this app's package, which it gets from getAppPkName.
 */
package com.dorlaria.meeting.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * 获取app当前是否在顶端正在运行
 *
 */

public class ActivityManagerUtil {

    /**@param ctx
     * @param cmdName 参数为PackageName+"."+ClassName
     * @return
     * 根据清单文件中中的类拿到正在运行的类
     */
    public static boolean isTopActivy(Context ctx, String cmdName) {

        // Returns true only when the top activity's fully qualified class name equals cmdName
        // exactly.
        String cmpNameTemp = null;
        ActivityManager manager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the most recent task, so index 0 is the only entry
        // ever inspected.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
            Log.e("cmpname","cmpname:"+cmdName);
        }

        // A null or empty task list leaves cmpNameTemp null, which counts as not on top.
        if (null == cmpNameTemp) {
            return false;
        }

        return cmpNameTemp.equals(cmdName);
    }

    /**
     * 判断当前activity是否在顶端运行
     * @param cls 清单文件中的activity
     * @param context 上下文
     * @return
     */
    public static boolean isClsRunning(String cls, Context context){
        //获取包名
        String pkg = getAppPkName(context);
        //获取activity管理器
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        //通过活动管理器获取正在运行的任务栈，传1表示只取最近的一个任务
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        //获取栈顶元素
        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0);

        //比对找到的最顶端任务栈的Activity信息
        if (taskInfo != null) {
            // Both package and class must match. TextUtils.equals treats two nulls as equal, so a
            // null package from getAppPkName matches only a null package name.
            if (TextUtils.equals(taskInfo.topActivity.getPackageName(), pkg)
                    && TextUtils.equals(taskInfo.topActivity.getClassName(), cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前包名
     * @param ctx
     * @return
     *
     */
    private static String getAppPkName(Context ctx) {
        // Any exception from getPackageName is swallowed and turned into a null package.
        try {
            return ctx.getPackageName();
        } catch (Exception e) {
        }
        return null;
    }
}
