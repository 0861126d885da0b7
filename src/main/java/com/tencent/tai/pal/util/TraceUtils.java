/*
 * Lets each PAL api category log its callers. The setters store a frame count for each category
 * name. printCallerStackTrace, called from the api, prints that many frames above it to the debug
 * log.
 */
package com.tencent.tai.pal.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs who called a PAL api: for each category (power, screen, ...) the configured number of
 * caller frames; depth 0, the default, logs nothing.
 */
public final class TraceUtils {
    private static final String TAG = "PAL_SDK.Trace";
    /**
     * A concurrent map, because depths can be set and read from different threads without locking.
     */
    private static final Map<String, Integer> sDepth = new ConcurrentHashMap<>();

    private TraceUtils() {
    }

    public static void printCallerStackTrace(String category) {
        Integer depth = sDepth.get(category);
        if (depth == null || depth <= 0) {
            return;
        }
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frames 0..2 are getStackTrace, this method and the PAL api itself.
        StringBuilder sb = new StringBuilder(category).append(" called from:");
        // Prints at most depth frames, starting at index 3. For example, depth 2 prints frames 3
        // and 4, and a short stack simply stops at its end.
        for (int i = 3; i < stack.length && i < 3 + depth; i++) {
            sb.append("\n    at ").append(stack[i]);
        }
        Log.d(TAG, sb.toString());
    }

    private static void set(String category, int depth) {
        sDepth.put(category, depth);
    }

    /**
     * Each setter's key must match the category string the api passes to printCallerStackTrace, or
     * its depth is never looked up.
     */
    public static void setTraceDepthPower(int depth) {
        set("power", depth);
    }

    public static void setTraceDepthVehicleBasicInfo(int depth) {
        set("vehicleBasicInfo", depth);
    }

    public static void setTraceDepthVehicleRichInfo(int depth) {
        set("vehicleRichInfo", depth);
    }

    public static void setTraceDepthAudio(int depth) {
        set("audio", depth);
    }

    public static void setTraceDepthInput(int depth) {
        set("input", depth);
    }

    public static void setTraceDepthBluetooth(int depth) {
        set("bluetooth", depth);
    }

    public static void setTraceDepthTelephone(int depth) {
        set("telephone", depth);
    }

    public static void setTraceDepthScreen(int depth) {
        set("screen", depth);
    }

    public static void setTraceDepthNetwork(int depth) {
        set("network", depth);
    }

    public static void setTraceDepthIns(int depth) {
        set("ins", depth);
    }

    public static void setTraceDepthExtensible(int depth) {
        set("extensible", depth);
    }
}
