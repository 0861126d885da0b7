package com.tencent.btts.util;

import java.util.HashMap;
import java.util.Map;

/** A map whose reads and writes are synchronized, for use across the synthesizer's threads. */
public class SynchMap<K, V> {
    private final Map<K, V> map = new HashMap<K, V>();

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }
}
