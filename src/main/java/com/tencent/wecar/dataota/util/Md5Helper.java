/*
 * Streams the file through an MD5 digest in 8 KB chunks and renders the 16-byte result as 32
 * lower-case hex characters. Any read failure or missing algorithm comes back as null instead of
 * an exception, so callers must check the result for null.
 */
package com.tencent.wecar.dataota.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file as lower-case hex, or null when the file can't be read.
 */
public final class Md5Helper {

    private Md5Helper() {
    }

    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns how many bytes it filled, so only buf[0..n) is hashed; a last read of
            // 100 bytes must not also hash the 8092 stale bytes left from the read before.
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads to two digits, so byte 0x0a gives "0a", not "a", and the string always
                // has 32 characters; a negative byte such as -1 prints as its unsigned form "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
