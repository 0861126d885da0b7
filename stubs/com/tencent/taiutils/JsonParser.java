// Stand-in for the TAI utils list parser: a JSON array to a list of the given type, on Gson.
package com.tencent.taiutils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonParser {
    private static final Gson GSON = new Gson();

    public static List<?> parseListData(String json, Type listType) {
        return GSON.fromJson(json, listType);
    }
}
