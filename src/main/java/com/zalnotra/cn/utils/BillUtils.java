/*
 * Produces the current time as a millisecond-precision digit string, formatted through one shared
 * static formatter.
 */
package com.zalnotra.cn.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <br>
 * <h1>功能说明</h1>: 账单工具类<br>
 */
public class BillUtils {

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    public static String currentTimestamp() {
        return dateFormat.format(new Date());
    }
}
