/*
 * Wraps two shared Gson instances: a default one, and one built with ExposeExclusion registered
 * twice, once for writing and once for reading. Every parse goes through fromJson, which catches
 * any exception; only the writing methods, convert2String and toJsonSupportExpose, let exceptions
 * through. Gson instances may be shared across threads, so both are reused for every call.
 */
package com.tencent.wecarflow.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * JSON conversion for the content API beans. Parse failures are logged and give null; the
 * "SupportExpose" forms skip the fields whose {@code @Expose} says serialize = false (when
 * writing) or deserialize = false (when reading), such as a bean's Bundle extras.
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static final Gson GSON = new Gson();
    private static final Gson EXPOSE_GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExposeExclusion(true))
            .addDeserializationExclusionStrategy(new ExposeExclusion(false))
            .create();

    private static final class ExposeExclusion implements ExclusionStrategy {
        private final boolean serializing;

        ExposeExclusion(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose expose = f.getAnnotation(Expose.class);
            // For @Expose(serialize = false) when writing: the annotation is present, serializing
            // picks serialize() which is false, negated gives true, so the field is skipped; when
            // reading, deserialize() keeps its default true, so the field is parsed.
            return expose != null && !(serializing ? expose.serialize() : expose.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    public static String convert2String(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T convert2Object(String json, Class<T> clazz) {
        return fromJson(GSON, json, clazz);
    }

    public static <T> T convert2ObjectbyType(String json, Type type) {
        return fromJson(GSON, json, type);
    }

    public static String toJsonSupportExpose(Object object) {
        return EXPOSE_GSON.toJson(object);
    }

    public static <T> T fromJsonSupportExpose(String json, Class<T> clazz) {
        return fromJson(EXPOSE_GSON, json, clazz);
    }

    /**
     * Catching Exception covers malformed JSON and type mismatches alike, so callers must treat a
     * null result as failure.
     */
    private static <T> T fromJson(Gson gson, String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.error(TAG, "fromJson exception: " + e.getMessage());
            return null;
        }
    }
}
