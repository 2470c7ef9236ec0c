/*
 * Installs one process-wide uncaught-exception handler that logs each crash with its thread name
 * and then passes it to whichever default handler was installed before init ran.
 */
package com.hz.spring.util;

import android.content.Context;
import android.util.Log;

/**
 * java捕获异常类：记下未捕获的异常，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // 已经装过时不再装，免得把自己当成原来的处理者
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Remembered before the swap so uncaughtException can pass the crash on; it stays null
            // when no default existed, and then the crash is only logged.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
