/*
 * Converts between epoch milliseconds and date text using the device's default time zone, and
 * reports the current time as epoch seconds.
 */
package com.solnevo.camera.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    public static String getDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return formatter.format(time);
    }


    public static long getTime(String time){
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            cal.setTime(formatter.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text yields 0 rather than an exception, so callers cannot tell a failed
            // parse from the epoch itself.
            return 0;
        }
        return cal.getTimeInMillis();
    }

    public static String getUTCTimeStr() {
        StringBuffer UTCTimeBuffer = new StringBuffer();
//1、取得本地时间：
        Calendar cal = Calendar.getInstance();
//2、取得时间偏移量：
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
//3、取得夏令时差：
        int dstOffset = cal.get(Calendar.DST_OFFSET);
//4、getTimeInMillis() 是自 1970 年起的 UTC 毫秒数, 与时区无关, 不必再扣除这些差量
        Log.d("timeUTC", "cal.getTimeInMillis()" + (cal.getTimeInMillis()));

        // Integer division truncates, so 1999 ms past a second counts as the lower second. The
        // result is the decimal string of that count.
        return cal.getTimeInMillis() / 1000 + "";
    }
}
