/*
 * String helpers for blank checks, MD5 hex digests and turning category indexes into Chinese
 * labels.
 */
package com.zalnotra.cn.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StringUtils {
    /**
     * Trims first, so null, empty and whitespace-only text all count as empty.
     */
    public static boolean isEmpty(String text) {
        if (text != null) {
            text = text.trim();
        }
        return text == null || "".equals(text);
    }

    /**
     * 加密
     */
    public static String md5(String str) {
        String strMcrypt = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(str.getBytes());
            byte[] digesta = alga.digest();
            // BigInteger(1, …) reads the digest as positive and %032x left-pads with zeros, so a
            // digest starting with byte 0x0a still gives 32 hex digits beginning 0a.
            strMcrypt = String.format("%032x", new BigInteger(1, digesta));
        } catch (Exception e) {

            e.printStackTrace();

            System.err.println("MD5加密错误");

        }
        // Null when hashing failed, including when str is null, since getBytes then throws inside
        // the try.
        return strMcrypt;
    }

    /**
     * Indexes 0 to 7 map to labels; any other index returns null.
     */
    public static String categoryName(int i) {
        String temp = null;
        switch (i) {
            case 0:
                temp = "美女";
                break;
            case 1:
                temp = "风景";
                break;
            case 2:
                temp = "动画";
                break;
            case 3:
                temp = "电影";
                break;
            case 4:
                temp = "惊险";
                break;
            case 5:
                temp = "游戏";
                break;
            case 6:
                temp = "惊悚";
                break;
            case 7:
                temp = "音乐";
                break;
        }
        return temp;
    }

}
