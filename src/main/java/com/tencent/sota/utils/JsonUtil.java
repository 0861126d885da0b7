/*
 * Wraps one shared Gson instance, built once with pretty printing, so every toJson result is
 * indented multi-line JSON and every call uses the same configuration.
 */
package com.tencent.sota.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson gson;

    static {
        GsonBuilder dataHubLogBuilder = new GsonBuilder();
        dataHubLogBuilder.setPrettyPrinting();
        gson = dataHubLogBuilder.create();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Use this overload for generic targets such as a List of beans, whose element type a Class
     * alone cannot carry.
     */
    public static <T> T fromJsonType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
