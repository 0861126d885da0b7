/*
 * Hex and Base64 conversion helpers plus an HMAC-SHA1 signer. hmacHexString decodes a hex key with
 * hexStringToByte, signs the UTF-8 bytes of the data, and renders the digest with toHexString. The
 * Base64 methods wrap Android's codec with the DEFAULT flags.
 */
package com.tencent.wecarspeech.clientsdk.utils;

import android.util.Base64;

import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具类.
 *
 * <p>封装常用的工具类接口.
 */
public class AuthUtils {

  private static final String ENCODING = "UTF-8";
  private static final String HMAC_MD5_ALGORITHM = "HmacMD5";
  private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

  /**
   * Base64解码接口.
   *
   */
  public static byte[] base64Decode(String str) {
    // Android's decoder throws IllegalArgumentException on malformed input.
    return Base64.decode(str,Base64.DEFAULT);
  }

  /**
   * Base64编码接口.
   *
   */
  public static String base64Encode(byte[] bytes) {
    // DEFAULT output wraps lines at 76 characters and ends with a newline.
    return bytes == null ? null : Base64.encodeToString(bytes,Base64.DEFAULT);
  }

  /**
   * 十六进制字符串转换为字节数组.
   *
   */
  public static byte[] hexStringToByte(String hex) {
    // An odd-length string drops its last character, e.g. "abc" gives one byte, 0xAB.
    int len = (hex.length() / 2);
    byte[] result = new byte[len];
    char[] chars = hex.toCharArray();
    for (int i = 0; i < len; i++) {
      int pos = i * 2;
      // Hex digits of either case are recognised; other characters map to -1, whose sign
      // bits corrupt the byte instead of raising an error.
      result[i] = (byte) (toByte(chars[pos]) << 4 | toByte(chars[pos + 1]));
    }
    return result;
  }

  /**
   * 以十六进制字符串为密钥，对字符串做HMAC-SHA1计算并转换为十六进制字符串.
   *
   */
  public static String hmacHexString(String data, String key) {
    try {
      // Any failure, including a null data or key, prints the stack trace and returns null.
      SecretKey secret = new SecretKeySpec(hexStringToByte(key), HMAC_SHA1_ALGORITHM);
      Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
      mac.init(secret);
      byte[] digest = mac.doFinal(data.getBytes(ENCODING));
      return toHexString(digest);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 单个十六进制字符转换成对应的数值.
   *
   */
  private static int toByte(char c) {
    // Returns -1 for any character outside "0-9A-F" and "a-f".
    byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
    return b;
  }

  /**
   * 字节数组转换成十六进制字符串.
   *
   */
  private static String toHexString(byte[] bytes) {
    try (Formatter formatter = new Formatter()) {
      for (byte b : bytes) {
        // A negative byte prints as its unsigned value, e.g. -1 gives "ff", so a 20-byte SHA-1
        // digest becomes 40 lowercase hex characters.
        formatter.format("%02x", b);
      }
      return formatter.toString();
    }
  }
}
