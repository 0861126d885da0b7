/*
 * Creates pool threads named qm-thread-1, qm-thread-2 and so on, counting from 1 with an atomic
 * counter shared by every caller of this factory.
 */
package app.task;

import androidx.annotation.NonNull;

import app.logger.Logger2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory() {
    }

    @Override 
    public Thread newThread(@NonNull Runnable runnable) {
        try {
            return new Thread(runnable, "qm-thread-" + this.threadNumber.getAndIncrement());
        } catch (Exception e) {
            Logger2.error(e);
            // Returning null is the ThreadFactory way of reporting that no thread could be
            // created.
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
