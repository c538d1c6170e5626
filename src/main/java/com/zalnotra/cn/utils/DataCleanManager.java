/*
 * Clears and measures the app's local storage: cache, external cache, files, databases, shared
 * prefs and a zalnotra folder under the SD card path. Every clear method passes false to
 * deletePath, so each target directory itself is kept while everything beneath it is removed
 * recursively. getTotalCacheSize measures the same four folders that cleanAll empties, using the
 * recursive getFolderSize. formatSize then turns the byte total into a B, KB, MB, GB or TB string.
 */
package com.zalnotra.cn.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本地存储(缓存)管理类
 */
public class DataCleanManager {
    /**
     * 清除APP缓存
     */
    public static void clearCache(Context context) {
        deletePath(context.getCacheDir().getPath(), false);
    }

    /**
     * 清除数据库
     */
    public static void clearDatabases(Context context) {
        // The path is built from a fixed /data/data prefix plus the package name, not from a
        // Context directory method.
        deletePath(new File("/data/data/" + context.getPackageName() + "/databases").getPath(), false);
    }

    /**
     * 清除xml文件
     */
    public static void clearSharedPrefs(Context context) {
        deletePath(new File("/data/data/" + context.getPackageName() + "/shared_prefs").getPath(), false);
    }

    /**
     * 删除某个数据库
     */
    public static void deleteDatabaseByName(Context context, String dbname) {
        context.deleteDatabase(dbname);
    }

    /**
     * 清除files文件
     */
    public static void clearFiles(Context context) {
        // 清除指定的数据文件
        deletePath(context.getFilesDir().getPath(), false);
    }

    /**
     * 清除sd卡上的外部缓存目录
     */
    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// sd已加载
            deletePath(context.getExternalCacheDir().getPath(), false);
        }
    }

    /**
     * 删除指定目录下的直接子文件
     */
    public static void cleanDirectory(String dir) {
        // Unlike the clear methods, this removes only the direct children of dir and does not
        // recurse.
        deleteChildren(new File(dir));
    }

    /**
     * 清除本应用的缓存、外部缓存、files文件及图片目录，再清理传入的目录
     */
    public static void cleanAll(Context context, String... str) {
        clearCache(context);
        clearExternalCache(context);
        clearFiles(context);
        // 清除这个目录的图片
        String rl = SDCardUtils.getSdCardPath() + "/data/data/zalnotra/";
        deletePath(rl, false);
        // Because str is varargs, it is an empty array when no extra paths are passed; the null
        // check only matters when an explicit null array is passed.
        if (str != null) {
            for (String s : str) {
                cleanDirectory(s);
            }
        }
    }

    private static void deleteChildren(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                // File.delete fails on a non-empty subdirectory, so such subdirectories and their
                // contents stay in place.
                file.delete();
            }
        }

    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File dir) throws Exception {
        // Sums file lengths recursively through subfolders. For example, a.txt of 100 bytes plus
        // sub/b.txt of 50 bytes gives 150. Any exception, including a null listing for a missing
        // or unreadable folder, is printed, and the sum reached so far is returned.
        long size = 0;
        try {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * get cache size
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        String rl = SDCardUtils.getSdCardPath() + "/data/data/zalnotra/";
        File localFile = new File(rl);
        // 判断文件夹是否存在
        if (!localFile.exists() && !localFile.isDirectory()) {
            localFile.mkdir();
        }

        // The total covers cache, external cache, files and the SD card image folder, which are
        // exactly the folders cleanAll clears.
        long cacheSize = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()) + getFolderSize(context.getFilesDir()) + getFolderSize(localFile);

        return formatSize(cacheSize);
    }

    public static String getFormattedFolderSize(File dir) throws Exception {
        return formatSize(getFolderSize(dir));
    }

    /**
     * 递归删除目录下的内容，deleteThisPath为true时连同该路径本身一起删除
     */
    public static void deletePath(String dirPath, boolean deleteThisPath) {
        // A null or empty path does nothing. Children are always deleted with true, so the
        // recursion removes files first and then their emptied directories, bottom-up. The
        // top-level path goes only when deleteThisPath is true.
        if (!TextUtils.isEmpty(dirPath)) {
            try {
                File file = new File(dirPath);
                if (file.isDirectory())// 如果dir是个目录
                {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deletePath(files[i].getAbsolutePath(), true);
                    }
                }

                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else// 目录
                    {
                        // A directory is deleted only if the recursion above emptied it; if any
                        // child could not be deleted, the directory stays.
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Size is in bytes, and each unit step divides by 1024. For example, 1536 gives kbsize 1.5 and
     * mbsize below 1, so the result is "1.50KB". Below 1024 the raw double is printed, for example
     * "512.0B".
     */
    public static String formatSize(double size) {
        String fileSizeString = "";
        double kbsize = size / 1024;
        if (kbsize < 1) {
            fileSizeString = size + "B";
        } else {
            double mbsize = kbsize / 1024;
            if (mbsize < 1) {
                // Double.toString makes the BigDecimal hold the short decimal form. The TB branch
                // uses the double constructor instead; both are rounded half-up to two places.
                BigDecimal bigDecimal = new BigDecimal(Double.toString(kbsize));
                fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gbsize = mbsize / 1024;
                if (gbsize < 1) {
                    BigDecimal bigDecimal = new BigDecimal(Double.toString(mbsize));
                    fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double tbsize = gbsize / 1024;
                    if (tbsize < 1) {
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(gbsize));
                        fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal bigDecimal = new BigDecimal(tbsize);
                        fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }

}
