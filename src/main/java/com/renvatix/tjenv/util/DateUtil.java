/*
 * Formats dates as text with a SimpleDateFormat built anew on each call, so no formatter is shared
 * between callers.
 */
package com.renvatix.tjenv.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的格式化类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * 将日期按指定格式转换为字符串
     * util.Date --> String
     */
    public static String utilDate2String(Date date,String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String millisecond2String(Long millisecond){
        Date date = new Date(millisecond);
        // Keeps only the hour of day, 00 to 23, in the default time zone.
        return utilDate2String(date, "HH");
    }
}
