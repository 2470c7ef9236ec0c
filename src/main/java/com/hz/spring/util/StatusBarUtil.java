/*
 * Adds the translucent status bar flag to an activity's window.
 */
package com.hz.spring.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void setStatusBarTranslucent(Activity activity) {
        // Only adds the flag; nothing here clears it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
