/*
 * Returns the current time as text, either as epoch milliseconds in decimal or as a local date and
 * time.
 */
package com.hz.spring.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间
 */
public class DateTool {

    /**
     * 当前时间的毫秒数
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 当前时间，如 2024-05-01 12:30:00
     */
    public static String getNowNewDate() {
        // Locale.US keeps ASCII digits in the output whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
