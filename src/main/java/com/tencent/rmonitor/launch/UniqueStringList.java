/*
 * Keeps an ordered list of distinct, non-empty strings that can be read from any thread as a
 * copied snapshot.
 */
package com.tencent.rmonitor.launch;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class UniqueStringList {
    private final CopyOnWriteArrayList<String> items = new CopyOnWriteArrayList<>();

    public void add(String item) {
        // Null and empty strings are dropped, and a repeated string keeps only its first position.
        if (TextUtils.isEmpty(item)) {
            return;
        }

        if (items.contains(item)) {
            return;
        }

        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public List<String> snapshot() {
        // Returns a fresh copy, so callers can change it without touching the stored items.
        return new ArrayList<>(items);
    }
}
