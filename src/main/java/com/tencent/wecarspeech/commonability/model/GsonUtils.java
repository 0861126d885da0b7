/*
 * Wraps one shared Gson instance for JSON conversion, turning any exception into a logged error
 * and a null result.
 */
package com.tencent.wecarspeech.commonability.model;

import com.google.gson.Gson;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

public class GsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static Gson mGson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return mGson.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtils.e("GsonUtils", "fromJson exception:" + e.getMessage(), e);
            // Gson also returns null for null input, so null here does not always mean a parse
            // error.
            return null;
        }
    }

    public static String toJson(Object object) {
        try {
            return mGson.toJson(object);
        } catch (Exception e) {
            LogUtils.e("GsonUtils", "toJson exception:" + e.getMessage(), e);
            // Gson turns a null object into the text "null", so null here comes only from an
            // exception.
            return null;
        }
    }
}
