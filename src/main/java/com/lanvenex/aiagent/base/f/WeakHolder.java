/*
 * Holds one object through a WeakReference, so holding it does not keep the object from garbage
 * collection. All three methods lock on the holder, so set and clearIf cannot interleave with get.
 */
package com.lanvenex.aiagent.base.f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有对象
 */
public class WeakHolder<T extends Object> {

    private volatile WeakReference<T> ref;

    @Nullable
    public T get() {
        synchronized (this) {
            if (ref!=null) {
                return ref.get();
            }
        }
        return null;
    }

    public void set(@NonNull T o) {
        synchronized (this) {
            if (ref!=null) {
                ref.clear();
                ref = null;
            }

            ref = new WeakReference<>(o);
        }
    }

    /**
     * Compares by identity. It also clears when the referent has already been collected, so a
     * stale reference is dropped whatever o is.
     */
    public void clearIf(@NonNull Object o) {
        synchronized (this) {
            if (ref!=null) {
                T referent = ref.get();
                if (referent==o || referent==null) {
                    ref.clear();
                    ref=null;
                }
            }
        }
    }

}
