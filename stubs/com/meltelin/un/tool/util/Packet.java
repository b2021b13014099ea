/*
 * Stand-in for the Allwinner camera SDK's Packet (com.meltelin.un.tool.util): little-endian ints.
 */
package com.meltelin.un.tool.util;

public class Packet {

    public static int byteArrayToInt_Little(byte[] b) {
        return byteArrayToInt_Little(b, 0);
    }

    public static int byteArrayToInt_Little(byte[] b, int from) {
        return (b[from] & 0xff) | (b[from + 1] & 0xff) << 8 | (b[from + 2] & 0xff) << 16 | (b[from + 3] & 0xff) << 24;
    }

    static void intToByteArray_Little(int value, byte[] b, int from) {
        for (int i = 0; i < 4; i++) {
            b[from + i] = (byte) (value >> (8 * i));
        }
    }
}
