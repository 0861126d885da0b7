/*
 * Names pool threads qm-s-thread-1, qm-s-thread-2 and so on from an atomic counter. If creating a
 * thread fails, the error is printed or swallowed and null is returned.
 */
package app.adt.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override public Thread newThread(Runnable r) {
        try {
            return new Thread(r, "qm-s-thread-" + threadCounter.getAndIncrement());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return null;
    }
}
