/*
 * Keeps a process-wide list of Activities that callers push in. It removes and finishes them one
 * at a time, or all except those of one class.
 */
package com.hz.spring.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的Activity栈
 */
public class ScreenManager {

    private static ScreenManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移出栈并结束
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            // Removes by equals, so an Activity pushed twice loses only one entry here.
            activityStack.remove(activity);
            // Skips finish when the Activity is already finishing, so a repeat call does not
            // finish it again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束除cls以外的所有Activity；cls为null时全部结束
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        // Iterates over a copy, because popActivity removes from activityStack and iterating the
        // live stack would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Compares exact classes, so subclasses of cls are finished too, and every instance of
            // cls stays.
            if (cls == null || !activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }
}
