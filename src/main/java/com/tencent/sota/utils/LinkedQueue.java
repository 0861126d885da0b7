/*
 * Bounded FIFO built on LinkedList: add evicts from the head until there is room, then appends at
 * the tail.
 */
package com.tencent.sota.utils;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A linked list holding at most {@code capacity} elements: adding to a full queue drops the
 * oldest element first.
 */
public class LinkedQueue<E> extends LinkedList<E> {
    private final int capacity;

    public LinkedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E e) {
        // With capacity 3 and contents [a, b, c], add(d) removes a and leaves [b, c, d].
        while (size() >= capacity) {
            removeFirst();
        }
        return super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        for (E e : c) {
            add(e);
        }
        // Returns true for any non-empty input, since every add appends.
        return !c.isEmpty();
    }
}
