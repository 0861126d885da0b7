/*
 * Converts the args object of a DM command into a flat map for ability methods, and defines the
 * positions of the module, function and version segments in a colon-separated command name.
 */
package com.tencent.wecarspeech.dmatomic.atomic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DMActionParser {

    private static final String TAG = "DMActionParser";
    /**
     * 厂商名
     */
    public static final int CMD_MODULE = 0;
    /**
     * 云平台注册的能力名称
     */
    public static final int CMD_FUNC = 1;
    /**
     * 云平台协议版本号
     */
    public static final int CMD_VERSION = 2;
    /**
     * 命令至少包含的段数
     */
    public static final int CMD_MIX_LENGTH = 2;

    /**
     * A null object yields an empty map. Objects and arrays are stored as their JSON text,
     * primitives as Boolean, Number or String, and JSON nulls are dropped; for example
     * {"n":1,"o":{"x":true},"z":null} gives n as the Number 1, o as the text {"x":true}, and no z
     * key.
     */
    public static HashMap getParamsFromDmCommand(JsonObject jsonObject) {
        HashMap<String, Object> args = new HashMap<>();
        if (jsonObject == null) {
            return args;
        }

        Set<java.util.Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            String paramKey = entry.getKey();
            JsonElement jsonElement = entry.getValue();
            if (null != jsonElement && !jsonElement.isJsonNull() && !jsonElement.isJsonPrimitive()) {
                String paramValueStr = jsonElement.toString();
                args.put(paramKey, paramValueStr);
                LogUtils.e(TAG, "!!! put paramValueStr :" + paramValueStr);
            } else if (null != jsonElement && jsonElement.isJsonPrimitive()) {
                JsonPrimitive jp = jsonElement.getAsJsonPrimitive();
                if (jp.isBoolean()) {
                    args.put(paramKey, jp.getAsBoolean());
                } else if (jp.isNumber()) {
                    args.put(paramKey, jp.getAsNumber());
                } else if (jp.isString()) {
                    args.put(paramKey, jp.getAsString());
                } else {
                    LogUtils.e(TAG, "get unknown JsonPrimitive :" + jp);
                }
            }
        }
        return args;
    }
}
