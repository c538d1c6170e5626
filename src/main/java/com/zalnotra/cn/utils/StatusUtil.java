/*
 * Adjusts the activity window's status bar: one method toggles dark status-bar text through a
 * vendor-specific window API found by reflection, and the other toggles the standard
 * translucent-status flag.
 */
package com.zalnotra.cn.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusUtil {
    /**
     * 设置状态栏字体颜色
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void setStatusBarDark(boolean dark, Activity activity) {
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // The class and field are looked up by name; where they don't exist the lookup throws,
            // the catch below prints it, and the window is left unchanged.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is not used.
            darkModeFlag = field.getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: dark passes the flag to set it, otherwise 0
            // clears it, and the mask limits the change to that flag.
            method.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the activity under a translucent status bar (on) or gives the bar back (off).
     */
    public static void setTranslucentStatus(boolean on, Activity activity) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
