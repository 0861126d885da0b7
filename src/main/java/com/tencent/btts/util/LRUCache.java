package com.tencent.btts.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A synchronized cache of at most capacity entries: reading an entry makes it the most recent,
 * and setting one beyond the capacity drops the least recently used.
 */
public class LRUCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public LRUCache(final int capacity, float loadFactor) {
        map = new LinkedHashMap<K, V>(capacity, loadFactor, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized void set(K key, V value) {
        map.put(key, value);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
