package com.zalnotra.cn.utils;

import android.util.Base64;

public class MyBase64 {
    /**
     * BASE64解码
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decodeBase64(String key)throws Exception{
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * BASE64编码
     * @param key
     * @return
     * @throws Exception
     */
    public static String encodeBase64(byte[] key)throws Exception{
        return Base64.encodeToString(key, Base64.DEFAULT).trim();
    }
}
