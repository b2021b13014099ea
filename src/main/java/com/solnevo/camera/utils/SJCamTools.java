/*
 * Static helpers for a camera app: Wi-Fi address lookup and formatting, a locale code, date and
 * duration text, string parsing and encoding, stream reading, the app version and a connectivity
 * check. Several helpers catch their own exceptions and return a fallback such as "", 0, "error"
 * or a default value instead of throwing.
 */
package com.solnevo.camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SJCamTools {
    public static String intIPToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);
    }

    public static String getWifiRemoteIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int netIp = dhcpInfo.serverAddress;
        if (netIp == 0) {
            netIp = dhcpInfo.gateway;
        }
        return intIPToIp(netIp).trim();
    }

    public static boolean isWifiOpened(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static String getIpAddress(Context context) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        return intIPToIp(wifiInfo.getIpAddress());
    }

    public static String getlanguage() {
        String language = Locale.getDefault().getLanguage();
        language = TextUtils.isEmpty(language) ? "" : language.toLowerCase().trim();
        // Chinese maps to "cn" instead of the code "zh". Other codes pass through lowercased and
        // trimmed, and an empty language gives "".
        language = TextUtils.equals("zh", language) ? "cn" : language;
        return language;
    }

    public static String toStrDate(long time) {
        String date;
        try {
            // Input is in epoch seconds. Multiplying by 1000 gives the milliseconds the formatter
            // expects, formatted in the default time zone.
            date = new SimpleDateFormat("yyyy-MM-dd").format(time * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure a fixed date string is returned instead.
            date = "2017-7-13";
        }
        return date;
    }

    public static String inputStreamToString(InputStream is) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
            char[] buf = new char[1024];
            int rn = 0;
            StringBuilder sb = new StringBuilder();
            // read returns -1 at end of stream, which ends the loop. Text is decoded as UTF-8 in
            // chunks of up to 1024 chars.
            while ((rn = reader.read(buf)) > 0) {
                String rs = new String(buf, 0, rn);
                sb.append(rs);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, so any failure yields an empty string.
        return "";
    }

    public static String formatTime(int time) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Example: 3725 seconds gives modulo 125, hour 1, minute 2 and second 5, i.e. "01:02:05".
        // Below an hour, 125 gives "00:02:05". Hours are not capped at 24, so 90000 gives
        // "25:00:00".
        int modulo = time % (60 * 60);
        if (time >= (60 * 60)) {
            hour = time / (60 * 60);
            if (modulo == 0) {
                minute = 0;
                second = 0;
            } else if (modulo < 60) {
                minute = 0;
                second = modulo;
            } else {
                minute = modulo / 60;
                second = modulo % 60;

                if (second == 0) {
                    second = 0;
                }
            }
        } else {
            minute = time / 60;
            second = time % 60;

            if (second == 0) {
                hour = 0;
                second = 0;
            } else {
                hour = 0;
            }
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String subStr(String text, String headerKey, String footerKey) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = null;
        try {
            // Example: text "<a>5</a>" with keys "<a>" and "</a>" gives start 3, end 4 and result
            // "5".
            int startIndex = text.indexOf(headerKey) + headerKey.length();
            int endIndex = text.indexOf(footerKey, startIndex);
            // If the footer is missing after start, endIndex is -1 and substring throws, so the
            // caught exception yields "error". Null or empty text already returned "" above.
            result = text.substring(startIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? "error" : result;
    }

    public static int strToInt(String num) {
        return strToInt(num, 0);
    }

    public static int strToInt(String num, int defaultValue) {
        int result = defaultValue;
        try {
            // Null, blank or non-numeric text, or a value beyond int range, leaves the default in
            // place.
            result = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String strToUtf8Str(String s) {
        String temp = "";
        try {
            // Uses form URL encoding, so a space becomes "+". Any exception leaves "" as the
            // result.
            temp = URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static String getAPPVersion(Context context) {
        String appVersionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            appVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty string when the package is not found.
        return appVersionName;
    }

    public static String formatDateForHMS(long time) {
        try {
            // Input is in epoch seconds and is formatted as a yyyy/MM/dd date only. Any exception
            // returns "".
            String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(time * 1000));
            return date;
        } catch (Exception e) {
            return "";
        }
    }

    public static String replaceMOV(String url) {
        // Only the suffix check ignores case: "A/Clip.MOV" returns "A/Clip.mp4".
        String toLower = url.toLowerCase();
        if (toLower.endsWith(".mov")) {
            return url.substring(0, url.length() - ".mov".length()) + ".mp4"; // 只换扩展名, 路径与文件名的大小写不变
        }
        return url;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any reported network is CONNECTED. A missing service or
            // network list gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
