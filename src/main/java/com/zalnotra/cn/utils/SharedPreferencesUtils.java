/*
 * Writes and reads single SharedPreferences values, choosing the typed put or get from the runtime
 * class of the value or default passed in. Only String, Integer, Boolean, Float and Long are
 * handled.
 */
package com.zalnotra.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static String spName = "";

    public static void setSpName(String spName) {
        SharedPreferencesUtils.spName = spName;
    }

    /**
     * 写入字段
     */
    public static void put(SharedPreferences sharedPreferences, String key, Object object) {
        // Dispatches on the simple class name, so an autoboxed int selects putInt; a null object
        // throws NullPointerException here, and any other type writes nothing, though commit still
        // runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        editor.commit();
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * 获取保存的数据
     */
    public static Object get(SharedPreferences sp, String key, Object defaultObject) {
        // The default's type picks the getter, e.g. get(sp, "count", 0) boxes 0 to Integer and
        // calls getInt. If the stored value has another type, SharedPreferences throws
        // ClassCastException, and unsupported default types return null.
        String type = defaultObject.getClass().getSimpleName();
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
