/*
 * Holds a process-wide map and copies it in both directions, so no caller ever holds the stored
 * map itself.
 */
package com.tencent.wormhole.report;

import java.util.HashMap;

/**
 * The extra fields (the wecar id among them) every log report carries.
 */
public final class WecarIdStore {
    private static volatile HashMap<String, String> sExtras;

    private WecarIdStore() {
    }

    public static HashMap<String, String> getExtras() {
        // Reads the field once into a local, so the null check and the copy see the same map even
        // if setExtras runs in between.
        HashMap<String, String> extras = sExtras;
        return extras == null ? null : new HashMap<>(extras);
    }

    public static void setExtras(HashMap<String, String> extras) {
        sExtras = extras == null ? null : new HashMap<>(extras);
    }
}
