/*
 * Immutable pair of an int index and a typed value, fixed in the constructor and read through
 * getters.
 */
package com.tencent.wecarflow.hippy;

public class CommHippyEvent<T> {
    private int index;
    private T value;

    public CommHippyEvent(int i, T value) {
        this.index = i;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
