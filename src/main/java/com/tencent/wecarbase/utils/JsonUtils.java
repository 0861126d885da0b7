/*
 * Flattens a JSONObject one level into a string map.
 */
package com.tencent.wecarbase.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * @return the object's top-level keys with their values as strings
     */
    public static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        // A null object gives an empty map, never null.
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays come through as their JSON text.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
