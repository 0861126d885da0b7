/*
 * Parses a JSON text once into a JSONObject, then answers typed lookups by walking dotted keys
 * through nested objects and converting the value it finds to the asked class. Any step that fails
 * falls back to the caller's default. After release drops the parsed object, every lookup gives
 * its default.
 */
package com.tencent.taes.cloudres.tools;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads typed values out of a JSON config. A key may name a nested value with dots
 * ("player.cache.size"); a missing key, or a value that is not of the asked type, gives the
 * default.
 */
public class JSONBuilder {
    /**
     * Becomes null only through release.
     */
    private JSONObject mObject;

    public JSONBuilder(String json) {
        try {
            // Empty text, null text and text that fails to parse all give an empty object, so the
            // constructor never throws and every lookup then returns its default.
            mObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            mObject = new JSONObject();
        }
    }

    public Object getVal(String key, Class<?> target, Object defaultValue) {
        JSONObject object = mObject;
        if (object == null || key == null) {
            return defaultValue;
        }
        // Every part but the last names a nested object: for "player.cache.size" the loop opens
        // "player", then "cache", and then reads "size". Split drops trailing empty parts, so
        // "size." reads "size".
        String[] path = key.split("\\.");
        for (int i = 0; i < path.length - 1; i++) {
            object = object.optJSONObject(path[i]);
            if (object == null) {
                return defaultValue;
            }
        }
        Object value = object.opt(path[path.length - 1]);
        // A JSON null counts as missing.
        if (value == null || value == JSONObject.NULL) {
            return defaultValue;
        }
        Object converted = convert(value, target);
        // A value that cannot be converted, such as "abc" asked as Integer, also yields the
        // default.
        return converted == null ? defaultValue : converted;
    }

    private static Object convert(Object value, Class<?> target) {
        // A null target returns the raw value unchanged.
        if (target == null || target.isInstance(value)) {
            return value;
        }
        if (target == String.class) {
            return String.valueOf(value);
        }
        // Numbers go through the Number accessors, so 3.9 asked as Integer gives 3, while a number
        // asked as Boolean or as JSON gives null.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == Integer.class) {
                return number.intValue();
            } else if (target == Long.class) {
                return number.longValue();
            } else if (target == Float.class) {
                return number.floatValue();
            } else if (target == Double.class) {
                return number.doubleValue();
            }
            return null;
        }
        if (value instanceof String) {
            String text = (String) value;
            try {
                if (target == Integer.class) {
                    // Numeric text is trimmed first, so " 42 " asked as Integer gives 42.
                    return Integer.parseInt(text.trim());
                } else if (target == Long.class) {
                    return Long.parseLong(text.trim());
                } else if (target == Float.class) {
                    return Float.parseFloat(text.trim());
                } else if (target == Double.class) {
                    return Double.parseDouble(text.trim());
                } else if (target == Boolean.class && ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text))) {
                    return Boolean.parseBoolean(text);
                } else if (target == JSONObject.class) {
                    // A string that holds JSON text can be asked as an object or an array and is
                    // parsed here.
                    return new JSONObject(text);
                } else if (target == JSONArray.class) {
                    return new JSONArray(text);
                }
            } catch (NumberFormatException | JSONException e) {
                return null;
            }
        }
        return null;
    }

    public void release() {
        mObject = null;
    }
}
