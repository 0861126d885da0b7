/*
 * Turns byte arrays, such as a digest, into text.
 */
package com.tencent.taes.config.cloudcenter.tools;

/** Byte helpers of the config centre. */
public class ByteUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex, two digits a byte. */
    public static String byteToHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, and the mask drops the sign bits, so byte -1 gives "ff" and byte
            // 10 gives "0a"; an empty array gives "".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
