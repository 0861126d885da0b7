/*
 * Parses a JSON string once with org.json and then answers typed lookups of its top-level keys
 * through getVal. getVal converts values between strings, booleans and numbers, returns nested
 * objects and arrays as they are, and hands any other class to Gson through GsonUtils. Unparsable
 * content is logged and replaced by an empty object, so every lookup then gives its default. After
 * release the object is dropped and getVal returns defaults too.
 */
package com.tencent.taes.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** Typed values of a JSON object's top-level keys. */
public class JSONBuilder {

    private JSONObject json;

    public JSONBuilder(String content) {
        try {
            json = new JSONObject(content);
        } catch (Exception e) {
            Log.e("JSONBuilder", "bad json: " + e.getMessage());
            json = new JSONObject();
        }
    }

    /** The key's value as cls; defValue when it is missing or of another kind. */
    public Object getVal(String key, Class<?> cls, Object defValue) {
        if (json == null || !json.has(key)) {
            return defValue;
        }
        Object val = json.opt(key);
        if (cls == null || cls == Object.class) {
            return val;
        }
        if (cls == String.class) {
            // A JSON null counts as missing; any other value becomes its string form, e.g. 5 gives
            // "5".
            return val instanceof String ? val : (val == null || val == JSONObject.NULL ? defValue : String.valueOf(val));
        }
        if (cls == Boolean.class) {
            if (val instanceof Boolean) {
                return val;
            }
            // Accepts the strings "true" and "false" in any case, so "TRUE" gives Boolean.TRUE;
            // anything else, such as 1, gives defValue.
            if ("true".equalsIgnoreCase(String.valueOf(val)) || "false".equalsIgnoreCase(String.valueOf(val))) {
                return Boolean.valueOf(String.valueOf(val));
            }
            return defValue;
        }
        if (Number.class.isAssignableFrom(cls)) {
            if (cls == Long.class) {
                try {
                    // Parses Long directly first so large integers keep full precision, which a
                    // trip through double loses above 2^53; a value such as "2.5" fails here and
                    // goes on to the double path.
                    return Long.parseLong(String.valueOf(val));
                } catch (NumberFormatException ignored) {
                    // not an integral value
                }
            }
            Double d = null;
            if (val instanceof Number) {
                d = ((Number) val).doubleValue();
            } else {
                try {
                    d = Double.parseDouble(String.valueOf(val));
                } catch (NumberFormatException ignored) {
                    // not a number
                }
            }
            if (d == null) {
                return defValue;
            }
            // Narrowing truncates toward zero, so 3.9 read as Integer gives 3, and "abc" gives
            // defValue. Number classes other than Integer, Long and Float get a Double back.
            if (cls == Integer.class) {
                return d.intValue();
            } else if (cls == Long.class) {
                return d.longValue();
            } else if (cls == Float.class) {
                return d.floatValue();
            }
            return d;
        }
        if (cls == JSONObject.class) {
            return val instanceof JSONObject ? val : defValue;
        }
        if (cls == JSONArray.class) {
            return val instanceof JSONArray ? val : defValue;
        }
        // Any other class is read by Gson from the value's string form; a failed parse gives null
        // and so defValue.
        Object parsed = GsonUtils.fromJson(String.valueOf(val), cls);
        return parsed != null ? parsed : defValue;
    }

    public void release() {
        json = null;
    }
}
