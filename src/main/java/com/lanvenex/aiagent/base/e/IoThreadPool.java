/*
 * Builds one process-wide fixed-size pool lazily on the first execute call and hands Runnables to
 * it through an ExecutorProxy named IO-Pool. Creation uses double-checked locking on the class,
 * and the volatile fields let other threads see the finished proxy.
 */
package com.lanvenex.aiagent.base.e;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IoThreadPool {

    private static volatile ExecutorService instance;
    private static volatile ExecutorService proxy;

    public static void execute(Runnable r) {
        initInstance();

        instance.execute(r);
    }

    /**
     * initProxy takes the same class lock again, which Java allows because monitors are reentrant.
     */
    private static void initInstance() {
        if (instance == null) {
            synchronized (IoThreadPool.class) {
                if (instance == null) {
                    initProxy();

                    instance = proxy;
                }
            }
        }
    }

    private static void initProxy() {
        if (proxy==null) {
            synchronized (IoThreadPool.class) {
                if (proxy==null) {
                    String poolName = "IO-Pool";
                    // Core and maximum size are both twice the processor count, e.g. 8 threads on
                    // 4 processors. Because the LinkedBlockingQueue is unbounded, extra tasks wait
                    // in the queue instead of adding threads.
                    ExecutorService executor = createPool(Runtime.getRuntime().availableProcessors()*2,poolName);
                    proxy = new ExecutorProxy(poolName,executor);
                }
            }
        }
    }

    private static ExecutorService createPool(int coreSize, String name) {
        ThreadFactory tf = new NamedThreadFactory(name);

        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, coreSize,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),tf);

        // Lets even core threads end after 60 idle seconds, so an unused pool keeps no threads.
        executor.allowCoreThreadTimeOut(true);

        return executor;
    }

}
