/*
 * Thread-safe FIFO queue that keeps a running total of its items' getBufferSize values. One
 * private lock guards the list and the total. push appends and front prepends, each waking one
 * waiter; pop takes from the head, optionally waiting. notifyA wakes every waiter, letting a
 * blocked pop return without data.
 */
package com.tencent.btts.util;

import java.util.LinkedList;

public class SynchLinkedList<T extends SynchLinkedListBuffer> {

    private LinkedList<T> list = null;
    private final Object lock = new Object();


    /**
     * Sum of getBufferSize over queued items; each item's size is read again when it is popped, so
     * it must not change while queued or the total drifts.
     */
    private int buffer_size = 0;

    public SynchLinkedList() {
        this.list = new LinkedList<T>();
    }

    /**
     * 清空
     */
    public void clear() {
        synchronized (this.lock) {
            buffer_size = 0;
            this.list.clear();
        }
    }

    /**
     * Places the item ahead of earlier pushes, so the next pop returns it.
     */
    public void front(T v) {
        synchronized (this.lock) {
            this.list.addFirst(v);

            buffer_size += v.getBufferSize();

            this.lock.notify();
        }
    }

    public int getBufferSize() {
        synchronized (this.lock) {
            return buffer_size;
        }
    }

    /**
     * 通知线程
     */
    public void notifyA() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public T pop(boolean block) {
        if (block) {
            synchronized (this.lock) {
                // Waits once rather than in a loop: if notifyA, an interrupt or a clear leaves the
                // queue empty, a blocking pop still returns null, so callers must handle null in
                // both modes.
                if (this.list.size() <= 0) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                T buffer = null;

                if (this.list.size() > 0) {
                    buffer = this.list.removeFirst();

                    buffer_size -= buffer.getBufferSize();
                }

                return buffer;
            }
        } else {
            synchronized (this.lock) {
                if (this.list.size() > 0) {
                    T buffer = this.list.removeFirst();

                    buffer_size -= buffer.getBufferSize();

                    return buffer;
                }
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public void push(T v) {
        synchronized (this.lock) {
            this.list.add(v);

            buffer_size += v.getBufferSize();

            this.lock.notify();
        }
    }

    @SuppressWarnings("unchecked")
    public LinkedList<T> removeAll() {
        synchronized (this.lock) {
            if (this.list == null && this.list.size() <= 0) return null;

            // Returns a shallow copy holding the queued items and empties this queue, resetting
            // the total to 0.
            LinkedList<T> temp_list = (LinkedList<T>) this.list.clone();

            buffer_size = 0;
            this.list.clear();

            return temp_list;
        }
    }

    public int size() {
        synchronized (this.lock) {
            return this.list.size();
        }
    }
}
