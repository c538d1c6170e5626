/*
 * Stand-in for RongCloud IM's RLog (the IM SDK is not served): logs to logcat.
 */
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
