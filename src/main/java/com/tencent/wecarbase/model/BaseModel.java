/*
 * Gives the models JSON conversion through one shared Gson instance, and a toString of the simple
 * class name followed by the JSON.
 */
package com.tencent.wecarbase.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the cloud models: parsed from and shown as JSON with Gson.
 */
public class BaseModel implements Serializable {
    /**
     * Gson instances are thread-safe, so one shared static serves every model and thread.
     */
    private static final Gson GSON = new Gson();

    public String toJson() {
        return GSON.toJson(this);
    }

    public static <T extends BaseModel> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }
}
