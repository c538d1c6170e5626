/*
 * Shows short toasts from anywhere using the application context, so no activity is needed; the
 * class cannot be instantiated.
 */
package com.zalnotra.cn.utils;

import android.widget.Toast;

import com.zalnotra.cn.App;

public class ToastUtil {
    private ToastUtil() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("LogUtils can't be instantiated");
    }

    public static void show2(String s) {
        Toast.makeText(App.getContext(), s, Toast.LENGTH_SHORT).show();
    }
}
