/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as 32 uppercase hex
 * characters. It returns null for null or empty input, or when no MD5 provider is available.
 */
package com.tencent.wecarflow.media.player.cache2;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Utils {
    public static String md5Hex(String input) {
        String tmpMd5 = null;
        if (null == input || "".equals(input)) {
            return tmpMd5;
        }

        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            e.update(input.getBytes(StandardCharsets.UTF_8));
            byte[] data = e.digest();

            BigInteger bigInteger = new BigInteger(1, data);
            tmpMd5 = bigInteger.toString(16);

            // BigInteger drops leading zero nibbles, so a digest starting with byte 0x0F prints as
            // 31 digits; zeros are prepended until there are 32 again.
            while (tmpMd5.length() < 32) {
                tmpMd5 = "0" + tmpMd5;
            }

            tmpMd5 = tmpMd5.toUpperCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        return tmpMd5;
    }
}
