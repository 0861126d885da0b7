/*
 * Computes HMAC signatures and converts between bytes, hex and Base64. getSignedData joins a list
 * of strings with '&', signs the result with HmacSHA1 or HmacSHA256 using the key's UTF-8 bytes,
 * and returns the Base64 digest with unprintable characters escaped. hmacHexString instead decodes
 * its key from hex and returns a lowercase hex HmacSHA1 digest. Failures in getSignedData and in
 * the one-argument hmacHexString are caught and returned as an empty string or null, while the
 * other public methods let exceptions through.
 */
package com.tencent.taes.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signing and hex/Base64 helpers. The hex helpers accept input of either case and produce
 * lowercase output.
 */
public class AuthUtils {

    private static final String ENCODING = "UTF-8";
    private static final String SIGN_KEY = "";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String HMAC_MD5_ALGORITHM = "HmacMD5";

    /**
     * Keeps printable ASCII from space to '~'. Every other char becomes a backslash, the letter u
     * and four lowercase hex digits, so a newline (0x0A) turns into the letter u followed by 000a
     * after the backslash. NO_WRAP Base64 text is all printable, so it passes through unchanged.
     */
    private static String encodeHeadInfo(String ori) {
        StringBuffer buffer = new StringBuffer();
        char ch;
        int len = ori.length();
        for (int i = 0; i < len; i++) {
            ch = ori.charAt(i);
            if (ch > 0x1F && ch < 0x7F) {
                buffer.append(ch);
            } else {
                buffer.append(String.format("\\u%04x", (int) ch));
            }
        }
        return buffer.toString();
    }

    /**
     * The key's UTF-8 bytes are the raw key material, unlike hmacHexString, which decodes its key
     * from hex. An unknown algorithm name throws NoSuchAlgorithmException.
     */
    public static byte[] genHMAC(String algorithm, String url, String key)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] data = key.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKeySpec secretKey = new SecretKeySpec(data, algorithm);
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(algorithm);
        //用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = url.getBytes(ENCODING);
        return mac.doFinal(text);
    }

    /**
     * A null or empty list, or one that joins to an empty string, returns "" without signing.
     */
    public static String getSignedData(int type, String signKey, List<String> csis) {
        String data = getSignedPkgData(csis);
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // Any type other than SignedType.SHA_1 selects HmacSHA256, so SHA_256 and unrecognised
        // values sign the same way.
        String algorithm =
                type == SignedType.SHA_1 ? HMAC_SHA1_ALGORITHM : "HmacSHA256";
        byte[] hmac = null;
        try {
            hmac = genHMAC(algorithm, data, signKey);
        } catch (Exception e) {
            Log.e("AuthUtils", "SotaAuthHelper.getSignedData: ", e);
            return "";
        }
        return encodeHeadInfo(Base64.encodeToString(hmac, Base64.NO_WRAP));
    }

    /**
     * Each element gets a leading '&', and the first '&' is then removed, so [a, b] becomes a&b; a
     * null element appears as the text null.
     */
    private static String getSignedPkgData(List<String> csis) {
        if (csis != null) {
            StringBuilder builder = new StringBuilder(20);
            for (String csi : csis) {
                builder.append("&");
                builder.append(csi);
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(0);
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Base64.DEFAULT tolerates line breaks in the input, and badly padded input makes decode throw
     * IllegalArgumentException.
     */
    public static byte[] base64Decode(String base64Key) {
        return Base64.decode(base64Key, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] input) {
        if (input == null) {
            return null;
        }
        // DEFAULT adds line breaks to the output, unlike the NO_WRAP encoding used in
        // getSignedData.
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * 静态方法,获取字符串的HMAC_SHA1加密结果
     *
     * @param url 要加密的
     * @return String 加密后的字符串, 如果加密发生异常则返回null
     */
    public static String hmacHexString(String url) {
        try {
            return hmacHexString(url, SIGN_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 静态方法,获取字符串的HMAC_SHA1加密结果
     *
     * @param url 要加密的url数据
     * @param key key值的字符串类型
     * @return String 加密后的字符串
     * @throws UnsupportedEncodingException 编码转换异常
     */
    public static String hmacHexString(String url, String key)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKeySpec secretKey = new SecretKeySpec(hexStringToByte(key), HMAC_SHA1_ALGORITHM);

        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);

        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = url.getBytes(ENCODING);

        // 完成 Mac 操作
        return toHexString(mac.doFinal(text));
    }

    /**
     * 把16进制字符串转换成字节数组
     *
     * @param hexString
     * @return byte[]
     */
    public static byte[] hexStringToByte(String hexString) {
        // An odd-length string loses its last character, and "0aF1" gives the bytes 0x0A and 0xF1.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        char[] achar = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The first char supplies the high four bits and the second the low four.
            result[i] =
                (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static int toByte(char c) {
        // Hex digits of either case are recognised. Other characters give -1, which ORs into the
        // byte as 0xFF.
        byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
        return b;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param byteArray
     * @return String
     */
    private static String toHexString(byte[] byteArray) {
        // %02x prints a negative byte in its unsigned form, so (byte) -1 gives ff, and each byte
        // always yields exactly two characters.
        try (Formatter formatter = new Formatter()) {
            for (byte b : byteArray) {
                //每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
                formatter.format("%02x", b);
            }
            return formatter.toString();
        }
    }

    /**
     * SOURCE retention means only the int constants remain after compiling.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignedType {
        int SHA_1 = 0;
        int SHA_256 = 1;
    }
}
