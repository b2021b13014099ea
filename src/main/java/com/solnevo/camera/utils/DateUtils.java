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
//4、从本地时间里扣除这些差量，即可以取得UTC时间：
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        Log.d("timeUTC", "cal.getTimeInMillis()" + (cal.getTimeInMillis()));

        return cal.getTimeInMillis() / 1000 + "";
    }
}
