package com.tencent.wecarflow.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * JSON conversion for the content API beans. Parse failures are logged and give null; the
 * "SupportExpose" forms only read and write fields marked with {@code @Expose}.
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static final Gson GSON = new Gson();
    private static final Gson EXPOSE_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String convert2String(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T convert2Object(String json, Class<T> clazz) {
        return fromJson(GSON, json, clazz);
    }

    public static <T> T convert2ObjectbyType(String json, Type type) {
        return fromJson(GSON, json, type);
    }

    public static String toJsonSupportExpose(Object object) {
        return EXPOSE_GSON.toJson(object);
    }

    public static <T> T fromJsonSupportExpose(String json, Class<T> clazz) {
        return fromJson(EXPOSE_GSON, json, clazz);
    }

    private static <T> T fromJson(Gson gson, String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.error(TAG, "fromJson exception: " + e.getMessage());
            return null;
        }
    }
}
