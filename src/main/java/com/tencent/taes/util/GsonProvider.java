/*
 * Hands out one Gson built when the class loads, so every caller shares the same instance.
 */
package com.tencent.taes.util;

import com.google.gson.Gson;

/** The shared Gson instance. */
public final class GsonProvider {

    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
