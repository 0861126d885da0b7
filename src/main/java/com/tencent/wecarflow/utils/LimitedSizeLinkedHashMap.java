/*
 * LinkedHashMap asks removeEldestEntry after every put, and returning true drops the eldest
 * insertion, so with maxSize 3 the fourth new key pushes out the first.
 */
package com.tencent.wecarflow.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries, dropping the oldest insertion first.
 */
public class LimitedSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LimitedSizeLinkedHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
