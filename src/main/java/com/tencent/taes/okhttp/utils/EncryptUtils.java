package com.tencent.taes.okhttp.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 系统加密算法类
 *
 */
public class EncryptUtils {

    /**
     * 使用 Java 提供的 MD5 方法计算摘要信息，并以 16 进制字符串返回。
     *
     * @param input 输入文本
     * @return 摘要消息
     */
    public static String MD5(String input) {
        return genHash(input, "MD5");
    }

    /**
     * 使用 Java 提供的 SHA1 方法计算摘要信息，并以 16 进制字符串返回。
     *
     * @param input 输入文本
     * @return 摘要消息
     */
    public static String SHA1(String input) {
        return genHash(input, "SHA1");
    }

    /**
     * 使用 Java 提供的 SHA-256 方法计算摘要信息，并以 16 进制字符串返回。
     *
     * @param input 输入文本
     * @return 摘要消息
     */
    public static String SHA256(String input) {
        return genHash(input, "SHA-256");
    }

    /**
     * byte 数组转 16 进制字符串
     *
     * @param b byte[]
     * @return 编码后的摘要
     */
    public static String byte2Hex(byte[] b) {
        // Each byte becomes exactly two lowercase hex digits, so a 16-byte MD5 digest gives 32
        // characters and a 32-byte SHA-256 digest gives 64.
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff drops sign extension: byte -1 becomes 255 and prints "ff" rather
            // than "ffffffff".
            String plainText = Integer.toHexString(0xff & b[i]);
            // Values below 16 print as one digit, so a leading zero keeps the width fixed; byte 10
            // becomes "0a".
            if (plainText.length() == 1)
                hexString.append("0");
            hexString.append(plainText);
        }
        return hexString.toString();
    }

    /**
     * 以 UTF-8 编码计算文本的摘要
     *
     * @param hash      输入文本
     * @param algorithm 摘要算法
     * @return 16 进制的摘要，失败时为空字符串
     */
    public static String genHash(String hash, String algorithm) {
        // Stays empty when the encoding fails, so callers must treat "" as failure, not as a hash.
        String strHash = "";
        try {
            // Encoding as UTF-8 keeps the hash the same on every device whatever its default
            // charset.
            byte[] btInput = hash.getBytes("UTF-8");
            strHash = genHash(btInput, algorithm);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strHash;
    }

    /**
     * @param hash      byte[]
     * @param algorithm 摘要算法
     * @return 16 进制的摘要，失败时为空字符串
     */
    public static String genHash(byte[] hash, String algorithm) {
        // Stays empty for an unknown algorithm name, since the exception is only printed.
        String strHash = "";
        MessageDigest mdInst = null;
        try {
            // A new instance per call avoids sharing MessageDigest state, which is not
            // thread-safe.
            mdInst = MessageDigest.getInstance(algorithm);
            mdInst.update(hash);

            strHash = byte2Hex(mdInst.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strHash;
    }
}
