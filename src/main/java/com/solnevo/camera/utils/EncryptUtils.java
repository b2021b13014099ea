/*
 * Computes a file's MD5 digest as a lowercase hex string.
 */
package com.solnevo.camera.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * 文件的MD5, 小写十六进制
     */
    public static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Reads 8 KB at a time so large files are never held in memory; the stream closes even if
        // reading throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte gives two hex digits; a negative byte such as -1 prints as "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
