/*
 * Turns objects into JSON and back with a private Gson of its own, not the one GsonProvider hands
 * out. Both fromJson overloads catch any exception, log it under the GsonUtils tag and return
 * null, so callers check for null rather than catch. ParameterizedTypeImpl lets a caller build a
 * generic Type such as a list of some class at run time and pass it to the Type overload.
 */
package com.tencent.taes.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Arrays;

/** One shared Gson for the framework; parse errors give null. */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("GsonUtils", "fromJson " + clazz + " failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Log.e("GsonUtils", "fromJson " + type + " failed: " + e.getMessage());
            return null;
        }
    }

    /** A generic type such as {@code Raw<Args...>} built at run time. */
    public static class ParameterizedTypeImpl implements java.lang.reflect.ParameterizedType {
        private final Class<?> raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
            this.raw = raw;
            // A null args becomes an empty array, so getActualTypeArguments and toString never
            // dereference null.
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Hands back a copy, so a caller changing the array leaves the stored arguments as
            // they were.
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            // No owner type: the raw class is treated as top-level, not as a member of another
            // generic type.
            return null;
        }

        @Override
        public String toString() {
            return raw.getName() + Arrays.toString(args);
        }
    }
}
