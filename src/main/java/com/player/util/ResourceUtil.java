package com.player.util;

import android.content.Context;

/** Looks up the app's resources by name, so the library needs no R class. */
public class ResourceUtil {
    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
