// Stand-in for the Hippy JS bridge's array (com.tencent.mtt.hippy.common.HippyArray): a list of
// bridge values (strings, numbers, booleans, HippyMap, HippyArray, null).
package com.tencent.mtt.hippy.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HippyArray {
    private final List<Object> data = new ArrayList<>();

    public int size() {
        return data.size();
    }

    public void pushString(String value) {
        data.add(value);
    }

    public void pushInt(int value) {
        data.add(value);
    }

    public void pushMap(HippyMap value) {
        data.add(value);
    }

    public void pushObject(Object value) {
        data.add(value);
    }

    public String getString(int index) {
        Object value = data.get(index);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(int index) {
        Object value = data.get(index);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(int index) {
        Object value = data.get(index);
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public HippyMap getMap(int index) {
        Object value = data.get(index);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    public JSONArray toJSONArray() {
        JSONArray json = new JSONArray();
        for (Object value : data) {
            try {
                json.put(toJsonValue(value));
            } catch (JSONException e) {
                json.put(JSONObject.NULL);
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONArray().toString();
    }

    static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof HippyMap) {
            return ((HippyMap) value).toJSONObject();
        }
        if (value instanceof HippyArray) {
            return ((HippyArray) value).toJSONArray();
        }
        if (value instanceof Map || value instanceof Collection || value.getClass().isArray()) {
            return JSONObject.wrap(value);
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new JSONException("not a JSON number: " + d);
            }
        }
        return value;
    }
}
