/*
 * Parses JSON to a generic Type or to a JsonObject, and turns an object into a JSON tree, all
 * through one shared Gson.
 */
package com.tencent.wecarspeech.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Gson helpers of the speech server; the class-typed calls are the common ones. Failures are
 * logged and give null.
 */
public class GsonUtils extends com.tencent.wecarspeech.commonability.model.GsonUtils {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        try {
            // Any parse error gives null, so a null result can mean bad input as well as JSON that
            // holds null.
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.e("GsonUtils", "fromJson exception:" + e.getMessage(), e);
            return null;
        }
    }

    public static JsonObject jsonStrToJsonObject(String json) {
        try {
            // Valid JSON that is not an object, such as an array, makes getAsJsonObject throw, so
            // it also gives null.
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.e("GsonUtils", "jsonStrToJsonObject exception:" + e.getMessage(), e);
            return null;
        }
    }

    public static JsonElement mapToJsonObj(Object map, Type type) {
        // Unlike the parsers above, this catches nothing, so a serialization error reaches the
        // caller.
        return sGson.toJsonTree(map, type);
    }
}
