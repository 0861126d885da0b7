/*
 * Wraps a string map in a Serializable object so it can be put into an Intent or Bundle.
 */
package com.tencent.wecarbase.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A string map that can travel in an Intent or a Bundle (the device ids).
 */
public class SerializableMap implements Serializable {
    private HashMap<String, String> map;

    public SerializableMap() {
    }

    public SerializableMap(Map<String, String> map) {
        setMap(map);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        // Stores a new HashMap copy, so later changes to the caller's map do not show here; null
        // stays null.
        this.map = map == null ? null : new HashMap<>(map);
    }
}
