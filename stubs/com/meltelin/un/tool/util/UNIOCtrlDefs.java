/*
 * Stand-in for the Allwinner camera SDK's IOCTRL structures (com.meltelin.un.tool.util), whose
 * byte layout is not published: the structures allwinner/* reads and writes, in a layout of our
 * own (little-endian ints, zero-padded fixed-size strings).
 */
package com.meltelin.un.tool.util;

public class UNIOCtrlDefs {
    static final int NAME_SIZE = 64;
    static final int PATH_SIZE = 256;

    static byte[] copy(byte[] src, byte[] dst, int from, int max) {
        if (src != null) {
            System.arraycopy(src, 0, dst, from, Math.min(src.length, max));
        }
        return dst;
    }

    public static class AW_cdr_cmd_resp {
        public int value;

        public AW_cdr_cmd_resp(byte[] data) {
            value = Packet.byteArrayToInt_Little(data, 0);
        }
    }

    public static class AW_cdr_set_cmd {
        public static byte[] combindContent(int value) {
            byte[] b = new byte[getTotalSize()];
            Packet.intToByteArray_Little(value, b, 0);
            return b;
        }

        public static int getTotalSize() {
            return 4;
        }
    }

    public static class AW_cdr_set_time {
        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            byte[] b = new byte[getTotalSize()];
            int[] values = {year, month, day, hour, minute, second};
            for (int i = 0; i < values.length; i++) {
                Packet.intToByteArray_Little(values[i], b, i * 4);
            }
            return b;
        }

        public static int getTotalSize() {
            return 24;
        }
    }

    public static class AW_cdr_wifi_setting {
        public static byte[] combindContent(byte[] ssid, byte[] password, byte[] password2) {
            byte[] b = new byte[getTotalSize()];
            copy(ssid, b, 0, NAME_SIZE);
            copy(password, b, NAME_SIZE, NAME_SIZE);
            return copy(password2, b, NAME_SIZE * 2, NAME_SIZE);
        }

        public static int getTotalSize() {
            return NAME_SIZE * 3;
        }
    }

    public static class AW_cdr_handle_file {
        public static byte[] combindContent(byte[] path) {
            return copy(path, new byte[getTotalSize()], 0, PATH_SIZE);
        }

        public static int getTotalSize() {
            return PATH_SIZE;
        }
    }

    public static class AW_cdr_get_thumbnail {
        public static byte[] combindContent(byte[] path) {
            return copy(path, new byte[getTotalSize()], 0, PATH_SIZE);
        }

        public static int getTotalSize() {
            return PATH_SIZE;
        }
    }

    /** int currentIndex, int totalCnt, then "path:size;..." */
    public static class AW_cdr_get_file_list {
        public int currentIndex;
        public int totalCnt;
        public byte[] filelist;

        public AW_cdr_get_file_list(byte[] data) {
            currentIndex = Packet.byteArrayToInt_Little(data, 0);
            totalCnt = Packet.byteArrayToInt_Little(data, 4);
            filelist = new byte[data.length - 8];
            System.arraycopy(data, 8, filelist, 0, filelist.length);
        }
    }

    public static class AW_cdr_tf_capacity {
        public int total;
        public int remain;

        public AW_cdr_tf_capacity(byte[] data) {
            total = Packet.byteArrayToInt_Little(data, 0);
            remain = Packet.byteArrayToInt_Little(data, 4);
        }
    }

    /** nine ints, then the firmware version "MODEL-VERSION" */
    public static class AW_cdr_net_config_cdv {
        public int record_quality;
        public int record_duration;
        public int mute;
        public int photo_quality;
        public int exposure;
        public int white_balance;
        public int menuDataLightFreq;
        public int watermark;
        public int record_switch;
        public byte[] firmware_version = new byte[NAME_SIZE];

        public AW_cdr_net_config_cdv(byte[] data) {
            int[] v = new int[9];
            for (int i = 0; i < v.length; i++) {
                v[i] = Packet.byteArrayToInt_Little(data, i * 4);
            }
            record_quality = v[0];
            record_duration = v[1];
            mute = v[2];
            photo_quality = v[3];
            exposure = v[4];
            white_balance = v[5];
            menuDataLightFreq = v[6];
            watermark = v[7];
            record_switch = v[8];
            System.arraycopy(data, 36, firmware_version, 0, Math.min(NAME_SIZE, data.length - 36));
        }
    }

    /** the device's uid in a LAN search reply */
    public static class LanSearchInfo {
        private final String uid;

        public LanSearchInfo(byte[] data, int from) {
            int end = from;
            while (end < data.length && end < from + NAME_SIZE && data[end] != 0) {
                end++;
            }
            uid = new String(data, from, end - from);
        }

        public String getUid() {
            return uid;
        }
    }
}
