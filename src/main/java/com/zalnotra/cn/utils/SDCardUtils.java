/*
 * Reports on device storage: whether external storage is mounted, its path, and how many bytes are
 * free on it or on the data partition.
 */
package com.zalnotra.cn.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {
    private SDCardUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("SDCardUtils can't be instantiated");
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    public static long getSdCardAvailableSize() {
        if (isSdCardMounted()) {
            StatFs stat = new StatFs(getSdCardPath());
            // Four blocks are held back, and the long cast keeps the product from overflowing int;
            // 1000 free blocks of 4096 bytes give 996 * 4096 = 4079616.
            long availableBlocks = (long) stat.getAvailableBlocks() - 4;
            return availableBlocks * stat.getBlockSize();
        }
        return 0;
    }

    /**
     * 获取指定路径所在存储的可用大小
     */
    public static long getAvailableSize(String path) {
        // A path under the external storage path, which ends in a separator, is measured there;
        // any other path is measured on the data directory, and mount state is not checked.
        String tPath = path.startsWith(getSdCardPath()) ? getSdCardPath() : Environment.getDataDirectory().getAbsolutePath();
        StatFs stat = new StatFs(tPath);
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        return availableBlocks * stat.getBlockSize();
    }

    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }
}
