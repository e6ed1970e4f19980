/*
 * Holds one weak reference to whichever Activity was last set as current.
 */
package com.dorlaria.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前前台的Activity（弱引用，不阻止回收）
 */
public class MyActivityManager {
    private static final MyActivityManager instance = new MyActivityManager();
    private WeakReference<Activity> current;

    public static MyActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        // Returns null if nothing was set yet or the activity has been garbage collected.
        return current == null ? null : current.get();
    }

    public void setCurrentActivity(Activity activity) {
        // The weak reference lets a finished activity be collected even though it is still
        // recorded here.
        current = new WeakReference<>(activity);
    }
}
