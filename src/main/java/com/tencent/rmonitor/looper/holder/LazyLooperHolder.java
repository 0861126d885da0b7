/*
 * Holds two object pools of the same poolable class and threshold, one for the main thread and one
 * for all other threads. get() chooses between them by checking the calling thread, and each pool
 * is built on its first request.
 */
package com.tencent.rmonitor.looper.holder;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.rmonitor.common.util.ObjectPool;
import com.tencent.rmonitor.looper.provider.LooperThreadResolver;

class LazyLooperHolder {
    private final Class<? extends ObjectPool.Poolable> listenerClass;
    private final int threshold;
    private volatile ObjectPool mainInstance = null;
    private volatile ObjectPool workerInstance = null;

    public LazyLooperHolder(Class<? extends ObjectPool.Poolable> listenerClass, int threshold) {
        this.listenerClass = listenerClass;
        this.threshold = threshold;
    }

    /**
     * Builds the pool only when it is first asked for, so a process that never uses the
     * main-thread path never creates it.
     */
    private ObjectPool getMainInstance() {
        if (mainInstance == null) {
            mainInstance = new ObjectPool(listenerClass, threshold);
        }
        return mainInstance;
    }

    private ObjectPool getWorkerInstance() {
        if (workerInstance == null) {
            workerInstance = new ObjectPool(listenerClass, threshold);
        }
        return workerInstance;
    }

    /**
     * Compares the caller with the main looper's thread by identity. If they differ, it also
     * compares the caller with the thread of the object that the resolver returns for the main
     * thread.
     */
    private boolean isMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            return true;
        }

        // The thread resolved for the main thread also counts as main
        return LooperThreadResolver.clearHandler(mainThread).getThread() == currentThread;
    }

    @NonNull
    public ObjectPool get() {
        return isMainThread() ? getMainInstance() : getWorkerInstance();
    }
}
