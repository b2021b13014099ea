/*
 * Static helpers for local storage: the gallery folder under public DCIM, free space on a
 * partition, existence and size checks, deletion, a cache path and human-readable sizes.
 */
package com.solnevo.camera.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 本地文件工具: 相册目录、空间与文件状态
 */
public class FileUtils {

    /**
     * 本地相册(下载)目录
     */
    public static String getMediaPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SportCam");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 目录所在分区的剩余字节数
     */
    public static long getFreeSize(String path) {
        try {
            // StatFs throws for a path it cannot stat; the File fallback returns 0 when the path
            // names no partition.
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return new File(path).getUsableSpace();
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 文件存在且不为空
     */
    public static boolean isFileValid(String path) {
        return isFileExist(path) && new File(path).length() > 0;
    }

    public static void delete(String path) {
        if (path != null) new File(path).delete();
    }

    /**
     * 外部缓存目录, 以分隔符结尾
     */
    public static String getExternalCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache when no external cache exists; the trailing separator
        // lets callers append a file name directly.
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 字节数转为可读大小, 如 12.3MB
     */
    public static String parseFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until below 1024 or the unit reaches GB: 12,897,485 bytes gives 12,595.2
        // KB, then "12.3MB"; larger values stay in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("##0.0").format(value) + units[unit];
    }
}
