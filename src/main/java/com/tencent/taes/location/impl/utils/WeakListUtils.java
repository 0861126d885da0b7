/*
 * Adds, finds and removes items in a caller-owned list of weak references, matching the referent
 * by identity rather than equals. It keeps no state and does no locking. References whose target
 * has been collected are skipped but never pruned.
 */
package com.tencent.taes.location.impl.utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * 弱引用的list使用
 */
public class WeakListUtils<T> {

    public void addWeakRef(List<WeakReference<T>> wl2, T l) {
        if (null == wl2 || null == l) {
            return;
        }
        // The identity check keeps one entry per object.
        if ( containsWeakRef(wl2, l) ) {
            return;
        }
        wl2.add(new WeakReference<T>(l));
    }

    public boolean containsWeakRef(List<WeakReference<T>> wl2, T l) {
        if (null == wl2 || null == l) {
            return false;
        }

        Iterator<WeakReference<T>> iterator = wl2.iterator();
        WeakReference<T> wlr = null;
        T t = null;
        while (iterator.hasNext()) {
            wlr = iterator.next();
            if (null == wlr) {
                continue;
            }
            t = wlr.get();
            if (t == l) {
                return true;
            }
        }

        return false;
    }

    public void removeWeakRef(List<WeakReference<T>> wl2, T l) {
        if (null == wl2 || null == l) {
            return;
        }
        Iterator<WeakReference<T>> iterator = wl2.iterator();
        WeakReference<T> wlr = null;
        T t = null;
        while (iterator.hasNext()) {
            wlr = iterator.next();
            if (null == wlr) {
                continue;
            }
            t = wlr.get();
            if (t == l) {
                // Returning right after the removal means the iterator is not advanced again over
                // the changed list, which would throw ConcurrentModificationException.
                wl2.remove(wlr);
                return;
            }
        }
    }
}
