/*
 * Where downloads are written: a folder per user on external storage, and task ids made safe to
 * use in a file name.
 */
package com.zalnotra.cn.filedownloader.download.dbcontrol;

import android.os.Environment;

import java.io.File;

public class FileHelper {
    private static String userID = "luffy";

    public static void setUserID(String id) {
        userID = id;
    }

    public static String getFileDefaultPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "zalnotra/download/" + userID);
        dir.mkdirs();
        return dir.getPath();
    }

    /** Replaces every character that a file name may not hold with '_'. */
    public static String filterIdChars(String id) {
        return id.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
