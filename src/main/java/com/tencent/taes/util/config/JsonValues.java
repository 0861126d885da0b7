/*
 * Static converters that turn raw org.json values into typed Java values, returning null instead
 * of throwing when a value doesn't fit. Scalar converters take the matching type, any other
 * Number, or a parsable string. The collection converters take only a JSONObject or JSONArray and
 * are shallow: nested JSON values are stored as they are. If any array element fails, the whole
 * result is null and partial work is dropped.
 */
package com.tencent.taes.util.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonValues {
    /**
     * Strings match case-insensitively, so "TRUE" gives true, while "1", "yes" or a number give
     * null.
     */
    static Boolean toBoolean(Object val) {
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        // The string "true" or "false".
        if (val instanceof String) {
            String stringVal = (String) val;
            if ("true".equalsIgnoreCase(stringVal)) {
                return true;
            }
            if ("false".equalsIgnoreCase(stringVal)) {
                return false;
            }
        }
        // Any other type yields null.
        return null;
    }

    /**
     * An Integer 3 gives 3.0 and "1e3" gives 1000.0; an unparsable string such as "abc" gives
     * null.
     */
    static Double toDouble(Object val) {
        if (val instanceof Double) {
            return (Double) val;
        }
        if (val instanceof Number) {
            return ((Number) val).doubleValue();
        }
        if (val instanceof String) {
            try {
                return Double.valueOf((String) val);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Non-Integer numbers are truncated by intValue, e.g. 3.9 gives 3.
     */
    static Integer toInteger(Object val) {
        if (val instanceof Integer) {
            return (Integer) val;
        }
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        if (val instanceof String) {
            try {
                // Strings are parsed as double and then narrowed: "2.7" gives 2, "1e10" clamps to
                // Integer.MAX_VALUE, and "NaN" gives 0.
                return (int)Double.parseDouble((String) val);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Non-strings use their toString form, e.g. 5 gives "5"; only null gives null.
     */
    static String toStringValue(Object val) {
        if (val instanceof String) {
            return (String) val;
        }
        return val != null ? String.valueOf(val) : null;
    }

    /**
     * Copies the top-level keys into a HashMap; nested JSONObject or JSONArray values are stored
     * without conversion.
     */
    static Map<String, Object> toMap(Object val) {
        if (val instanceof JSONObject) {
            JSONObject jsonVal = (JSONObject) val;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonVal.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonVal.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return map;
        }
        return null;
    }

    /**
     * Every element must be a JSONObject: for [{"a":1}, 2], getJSONObject fails on the second
     * element and the whole call returns null.
     */
    static ArrayList<Map<String, Object>> toMapList(Object val) {
        if (val instanceof JSONArray) {
            JSONArray jsonVal = (JSONArray) val;
            int len = jsonVal.length();
            ArrayList<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    JSONObject jsonMap = jsonVal.getJSONObject(i);
                    Iterator<String> keys = jsonMap.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, jsonMap.get(key));
                    }
                    list.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Same rules as toMapList but into a fixed-length array built with an unchecked generic array
     * creation.
     */
    static Map<String, Object>[] toMapArray(Object val) {
        if (val instanceof JSONArray) {
            JSONArray jsonVal = (JSONArray) val;
            int len = jsonVal.length();
            Map<String, Object>[] array = new Map[len];
            for (int i = 0; i < len; i++) {
                try {
                    array[i] = new HashMap<>();
                    JSONObject jsonMap = jsonVal.getJSONObject(i);
                    Iterator<String> keys = jsonMap.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object val2 = jsonMap.get(key);
                        array[i].put(key, val2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return array;
        }
        return null;
    }

    /**
     * The array has the JSONArray's length; if any getString fails, the whole result is null.
     */
    static String[] toStringArray(Object val) {
        if (val instanceof JSONArray) {
            JSONArray jsonVal = (JSONArray) val;
            int len = jsonVal.length();
            String[] strings = new String[len];
            for (int i = 0; i < len; i++) {
                try {
                    strings[i] = jsonVal.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return strings;
        }
        return null;
    }

    /**
     * If any element is rejected by getInt, the whole result is null rather than a partly filled
     * array.
     */
    static int[] toIntArray(Object val) {
        if (val instanceof JSONArray) {
            JSONArray jsonVal = (JSONArray) val;
            int len = jsonVal.length();
            int[] ints = new int[len];
            for (int i = 0; i < len; i++) {
                try {
                    ints[i] = jsonVal.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return ints;
        }
        return null;
    }

    /**
     * List form of toStringArray with the same all-or-nothing rule.
     */
    static ArrayList<String> toStringList(Object val) {
        if (val instanceof JSONArray) {
            JSONArray jsonVal = (JSONArray) val;
            int len = jsonVal.length();
            ArrayList<String> strings = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                try {
                    strings.add(jsonVal.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return strings;
        }
        return null;
    }

    /**
     * List form of toIntArray with the same all-or-nothing rule.
     */
    static ArrayList<Integer> toIntegerList(Object val) {
        if (val instanceof JSONArray) {
            JSONArray jsonVal = (JSONArray) val;
            int len = jsonVal.length();
            ArrayList<Integer> ints = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                try {
                    ints.add(jsonVal.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return ints;
        }
        return null;
    }
}
