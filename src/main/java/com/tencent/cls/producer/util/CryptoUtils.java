/*
 * Hex helpers for request signing. hmacSha1 returns the lowercase hex HMAC-SHA1 of a value under a
 * key, and sha1Hex returns the lowercase hex SHA-1 of a string's UTF-8 bytes. Both pad each byte
 * to two digits, so a 20-byte digest yields 40 characters.
 */
package com.tencent.cls.producer.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /**
     * Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives ff and byte 10
     * gives 0a. A null array yields "".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * Returns null if the algorithm is unavailable or the key is rejected. buildSignature tests
     * for an empty result before using it as the second key.
     */
    public static String hmacSha1(byte[] value, byte[] key) {
        try {
            String type = "HmacSHA1";
            SecretKeySpec spec = new SecretKeySpec(key, type);
            Mac mac = Mac.getInstance(type);
            mac.init(spec);
            byte[] rawHmac = mac.doFinal(value);
            return toHex(rawHmac);
        } catch (NoSuchAlgorithmException | InvalidKeyException ignore) {
        }
        return null;
    }

    public static String sha1Hex(String text) {
        // Null or empty text gives "" without hashing at all.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        MessageDigest msgDigest = null;
        try {
            // SHA is the standard JCA name for SHA-1.
            msgDigest = MessageDigest.getInstance("SHA");
        } catch (Exception ignore) {
        }
        byte[] bt = new byte[0];
        try {
            bt = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        byte[] digest = msgDigest.digest(bt);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int v = digest[i] & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }
}
