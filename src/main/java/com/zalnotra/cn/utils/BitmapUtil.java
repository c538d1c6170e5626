/*
 * Writes a bitmap as a PNG file into a zalnotra folder under the SD card path and returns that
 * file. The folder is created first if it does not exist.
 */
package com.zalnotra.cn.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {



    /**
     * 保存bitmap到本地
     */

    public static File saveBitmap(String name, Bitmap mBitmap) throws IOException {
        String path = null;
        if (SDCardUtils.isSdCardMounted()) {
            path = SDCardUtils.getSdCardPath();
        } else {
            throw new IOException("SD card is not mounted");
        }

        // 判断文件夹是否存在
        File dir = new File(path + "data/data/zalnotra/");
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
            LogUtils.log("目录不存在");
        } else {
            LogUtils.log("目录存在");
        }
        // The name gets a .png suffix; if the file already exists, createNewFile leaves it in
        // place and the stream opened below overwrites its contents.
        File f = new File(path + "data/data/zalnotra/" + name + ".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

}
