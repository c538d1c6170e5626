/*
 * The app's logging: debug and log go to logcat under one tag, debugTag under the given one.
 */
package com.zalnotra.cn.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "zalnotra";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
