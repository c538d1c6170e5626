/*
 * Formats times for display in several ways. It gives a short clock or month-day form for an
 * instant, relative day labels such as 昨天 and 明天 with a clock time, and hh:mm:ss strings for
 * durations given in seconds or milliseconds. Only formatSmartTime needs the lazily created
 * singleton. The other methods are static and build a new SimpleDateFormat on each call, using the
 * default locale and time zone.
 */
package com.zalnotra.cn.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理工具类
 */
public class DateUtil {

    /**
     * The instance holds no state, so every caller of getInstance gets the same behaviour.
     */
    private static DateUtil instance;

    public static DateUtil getInstance() {
        if (instance == null){
            instance = new DateUtil();
        }
        return instance;
    }

    private DateUtil() {

    }

    /**
     * time is in epoch milliseconds. Same date, month and year as now shows only HH:mm; any other
     * day shows MM-dd HH:mm with no year, even for another year.
     */
    public String formatSmartTime(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        String result = "";
        Date showDate = new Date(time);
        Date nowData = new Date();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(showDate);
        int showDay = currentCal.get(Calendar.DATE);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(nowData);
        int nowDay = nowCal.get(Calendar.DATE);
        // 判断是否是当天
        if (showDay == nowDay && currentCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                && currentCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)) {// 如果是当天
            result = sdf2.format(showDate);
        } else {
            result = sdf1.format(showDate);
        }
        return result;
    }


    /**
     * timeStamp is in seconds. Days are folded back into hours, so hours can exceed 23 and can
     * have more than two digits. For example, 90061 gives day 1, hour 1+24=25, min 1 and sec 1, so
     * the result is "25:01:01".
     */
    public static String formatDurationHms(long timeStamp) {
        long day = timeStamp  / 86400;
        long hour = (timeStamp % 86400) / 3600 + day * 24;
        long min = ((timeStamp % 86400) % 3600) / 60;
        long sec = (((timeStamp % 86400) % 3600) % 60) / 1;

        String hourStr = null;
        String minStr = null;
        String secStr = null;

        // Zero or negative parts become "00"; single-digit parts are left-padded with 0 below.
        if (hour > 0) {
            hourStr = String.valueOf(hour);
        } else {
            hourStr = "00";
        }

        if (min > 0) {
            minStr = String.valueOf(min);
        } else {
            minStr = "00";
        }

        if (sec > 0) {
            secStr = String.valueOf(sec);
        } else {
            secStr = "00";
        }
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = "0" + minStr;
        }
        if (secStr.length() == 1) {
            secStr = "0" + secStr;
        }

        return hourStr + ":" + minStr + ":" + secStr;
    }

    public static String formatDurationMs(long timeStamp) {
        // Same layout as formatDurationHms, but the input is in milliseconds and leftover
        // milliseconds below a second are dropped. For example, 61500 gives "00:01:01".
        long day = timeStamp / (1000 * 60 * 60 * 24);
        long hour = (timeStamp % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) + day * 24;
        long min = ((timeStamp % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
        long sec = (((timeStamp % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        String hourStr = null;
        String minStr = null;
        String secStr = null;

        if (hour > 0) {
            hourStr = String.valueOf(hour);
        } else {
            hourStr = "00";
        }

        if (min > 0) {
            minStr = String.valueOf(min);
        } else {
            minStr = "00";
        }

        if (sec > 0) {
            secStr = String.valueOf(sec);
        } else {
            secStr = "00";
        }
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = "0" + minStr;
        }
        if (secStr.length() == 1) {
            secStr = "0" + secStr;
        }

        return hourStr + ":" + minStr + ":" + secStr;
    }


    public static String formatTimestamp(long timestamp, String format) {
        // format is any SimpleDateFormat pattern, and timestamp is in epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * 格式化日期
     */
    public static String formatRelativeDay(long date) {
        // Both instants are shifted by their local zone offset and cut to whole days since the
        // epoch by integer division, so dayDiff counts local day boundaries, matching the text,
        // which is formatted in local time. For example, a
        // target one calendar day earlier gives -1 and "昨天 HH:mm".
        Calendar currentCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTimeInMillis(date);

        // yearDiff is consulted only when the day gap is beyond ±2. In that case the same year
        // drops the year from the output, and any other year prints it in full.
        int yearDiff = targetCal.get(Calendar.YEAR) - currentCal.get(Calendar.YEAR);
        long diff = (currentCal.getTimeInMillis() + currentCal.get(Calendar.ZONE_OFFSET)
                + currentCal.get(Calendar.DST_OFFSET)) / (1000 * 3600 * 24);
        long target = (date + targetCal.get(Calendar.ZONE_OFFSET)
                + targetCal.get(Calendar.DST_OFFSET)) / (1000 * 3600 * 24);
        long dayDiff = target - diff;

        SimpleDateFormat sdf;
        if (dayDiff == 0)
            sdf = new SimpleDateFormat("HH:mm");
        else if (dayDiff == -1)
            sdf = new SimpleDateFormat("昨天 HH:mm");
        else if (dayDiff == 1)
            sdf = new SimpleDateFormat("明天 HH:mm");
        else if (dayDiff == -2)
            sdf = new SimpleDateFormat("前天 HH:mm");
        else if (dayDiff == 2)
            sdf = new SimpleDateFormat("后天 HH:mm");
        else if (yearDiff == 0)
            sdf = new SimpleDateFormat("M/d HH:mm");
        else
            sdf = new SimpleDateFormat("yyyy/M/d HH:mm");

        return sdf.format(targetCal.getTime());
    }

    /**
     * Goes through a Calendar only to reach the millisecond value that formatRelativeDay takes.
     */
    public static String formatDate(Date date) {
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(date);
        return formatRelativeDay(targetCal.getTimeInMillis());
    }

    public static String formatCalendar(Calendar calendar) {
        return formatRelativeDay(calendar.getTimeInMillis());
    }
}
