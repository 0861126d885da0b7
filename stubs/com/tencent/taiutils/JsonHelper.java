// Stand-in for the TAI utils JSON helper that reads to a generic type, on Gson.
package com.tencent.taiutils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
