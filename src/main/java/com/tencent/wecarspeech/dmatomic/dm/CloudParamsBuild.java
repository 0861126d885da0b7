/*
 * Builds the signed query string appended to every cloud request URL. A lazily created singleton
 * XORs its key and secret once, when the instance is first created. build() then combines key,
 * secret, an 8-character random nonce and the millisecond timestamp, and hashes them with SHA-1 to
 * form the signature.
 */
package com.tencent.wecarspeech.dmatomic.dm;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
  * 描述:  云端签名拼接工具类
  */

public class CloudParamsBuild {

    private String mAppKey = "";
    private String mAppSecret = "";
    private static CloudParamsBuild mInstance;

    public static CloudParamsBuild getInstance() {
        if (null == mInstance) {
            synchronized (CloudParamsBuild.class) {
                if (null == mInstance) {
                    mInstance = new CloudParamsBuild();
                    // init runs inside the lock, before the instance is published, so the XOR
                    // transform is applied exactly once. XOR with the same mask is its own
                    // inverse, so a second run would undo it.
                    init();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each character is drawn independently and uniformly from the 62 alphanumerics, so a length
     * of 8 allows 62^8 different nonces.
     */
    private String getRandomString(int length){
        String baseChars="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb = new StringBuffer(baseChars);
        StringBuffer sbRet = new StringBuffer();

        SecureRandom r=new SecureRandom();
        int range = sb.length();
        //生成随机数字和字母,
        for(int i=0;i< length;i ++) {
            sbRet.append(sb.charAt(r.nextInt(range))) ;
        }
        return sbRet.toString();
    }

    /**
     * Hashes the UTF-8 bytes with SHA-1. Each digest byte is split into a high and a low nibble,
     * and each nibble indexes LOWERCASE_DIGITS; for example, byte 0xA7 gives indices 10 then 7.
     * Any exception, including an out-of-range index, makes the method return null.
     */
    private String getSha1(String str){
        char[] LOWERCASE_DIGITS = {};
        MessageDigest messageDigest = null;

        try   {
            messageDigest = MessageDigest.getInstance( "SHA1" );
            messageDigest.update(str.getBytes( "UTF-8" ));
            byte [] md = messageDigest.digest();
            int j = md. length ;
            char [] buf = new char [j * 2 ];
            int k = 0;

            for ( int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // 高位在前
                buf[k++] = LOWERCASE_DIGITS[byte0 >>> 4 & 0xf ];
                buf[k++] = LOWERCASE_DIGITS[byte0 & 0xf ];
            }
            return new String(buf);
        } catch (Exception e) {
            return null ;
        }
    }

    private String getSig(String str){

        String ret = getSha1(str);

        return ret;
    }

    private static void init(){
        mInstance.mAppKey = translateStr(mInstance.mAppKey);
        mInstance.mAppSecret = translateStr(mInstance.mAppSecret);
    }
    /**
     * XORs every UTF-16 char with the fixed mask 0x4E20; an empty input gives back an empty
     * string.
     */
    private static String translateStr(String str){
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++){
            c[i] = (char)(c[i] ^ 0x4E20);
        }
        return new String(c);
    }

    public String build(){

        String strNum = getRandomString(8);
        long timeStamp = System.currentTimeMillis();

        // A verifier must concatenate the same four parts in this exact order to reproduce the
        // signature.
        String strSigSrc = mAppKey + mAppSecret + strNum + timeStamp;

        String strSigEncry = getSig(strSigSrc);

        // The secret only goes into the hash and never appears in the query string.
        return "?appkey=" + mAppKey + "&nonce=" + strNum + "" + timeStamp + "" + strSigEncry;
    }
}
