/*
 * Static log helpers that pass messages to android.util.Log only while isDebug is true. Logging is
 * off until setIsDebug(true) is called. getInstance returns a singleton that holds no state of its
 * own.
 */
package com.ef.service.engineer.activity.util;

import android.util.Log;

/**
 * 自动控制是否输出log
 */
public class MLog {
    /**
     * Starts false, so d, i and e print nothing until setIsDebug(true).
     */
    private static boolean isDebug;
    private static MLog instance;

    public static MLog getInstance() {
        if (instance == null) {
            synchronized (MLog.class) {
                if (instance == null) {
                    instance = new MLog();
                }
            }
        }
        return instance;
    }

    public static void setIsDebug(boolean isDebug) {
        MLog.isDebug = isDebug;
    }

    /**
     * debug 日志
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * info 日志
     */
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Error 日志
     */
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
