/*
 * Adds a JsonElement overload of fromJson to the inherited Gson helpers, so an already parsed tree
 * is mapped to a type without reparsing text.
 */
package com.tencent.wecarspeech.clientsdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * The client SDK's name for the speech modules' Gson helpers (fromJson, toJson), with the parse of
 * an already read JSON tree.
 */
public class GsonUtils extends com.tencent.wecarspeech.commonability.model.GsonUtils {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(JsonElement json, Type type) {
        return sGson.fromJson(json, type);
    }
}
