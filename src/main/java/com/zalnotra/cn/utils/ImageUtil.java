/*
 * Bitmap helpers that decode a file at reduced size and crop thumbnails, recycling bitmaps they
 * replace to free pixel memory.
 */
package com.zalnotra.cn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

/**
 * 图片工具类
 */

public class ImageUtil {

    public static Bitmap decodeSampledBitmap(File file, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory at the cost of alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565; // 默认值是ARGB_8888
        opts.inJustDecodeBounds = false;
        if (sampleSize <= 0) {
            // Any zero or negative request falls back to 2, so a 1000x800 image decodes at about
            // 500x400.
            opts.inSampleSize = 2; // 默认值是1
        } else {
            opts.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(source, width, height);
        // When a new bitmap is returned, the source is recycled, so callers must not draw or reuse
        // source afterwards.
        if (bitmap != source) source.recycle(); // 释放原来的位图
        return bitmap;
    }

    /**
     * 回收位图
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
}
