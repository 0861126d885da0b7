/*
 * Collects key codes in a set that keeps first-insertion order. Adding a code twice keeps one
 * entry, and contains answers false until a code is added.
 */
package com.tencent.tai.pal.input;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The key codes a cabin key handler wants to receive.
 */
public class KeyFilter implements Serializable {
    private final Set<Integer> mKeyCodes = new LinkedHashSet<>();

    public void addFilter(int keyCode) {
        mKeyCodes.add(keyCode);
    }

    public boolean contains(int keyCode) {
        return mKeyCodes.contains(keyCode);
    }
}
