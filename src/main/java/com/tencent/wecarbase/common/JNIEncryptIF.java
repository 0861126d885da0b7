/*
 * Loads the native "wecarbase" library once, when the class is first initialized, and declares
 * three native string functions for encoding, decoding and signing.
 */
package com.tencent.wecarbase.common;

import android.util.Log;

/**
 * 加密库加载接口
 *
 */

public class JNIEncryptIF {
    static {
        try{
            System.loadLibrary("wecarbase");
        }catch (Exception e){
            Log.e("JNIEncryptIF", Log.getStackTraceString(e));
        }
    }

    // JNI接口, 加解密与签名
    public static native String encode(String raw);
    public static native String decode(String encoded);
    public static native String sig(String param);
}
