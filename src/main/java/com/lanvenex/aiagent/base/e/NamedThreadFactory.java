/*
 * Creates non-daemon, normal-priority threads named after a pool with a running number, e.g.
 * IO-Pool-thread-1, IO-Pool-thread-2. The pool name falls back to cus-pool when it is null or
 * empty.
 */
package com.lanvenex.aiagent.base.e;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Starts at 1 and is shared by all threads of this factory; getAndIncrement keeps the numbers
     * distinct across concurrent calls.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final String poolName;

    public NamedThreadFactory(String poolName) {
        if (TextUtils.isEmpty(poolName)) {
            poolName = "cus-pool";
        }

        this.poolName = poolName;

        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = poolName + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the platform default.
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);

        return t;
    }
}
