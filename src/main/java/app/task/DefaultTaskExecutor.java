/*
 * Default TaskExecutor backed by a scheduled thread pool whose threads come from
 * NamedThreadFactory. Each posted task is wrapped in SafeRunnable, so a throwing task is logged
 * instead of ending its worker thread.
 */
package app.task;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends TaskExecutor {
    public final ScheduledExecutorService scheduler;
    public final NamedThreadFactory threadFactory;
    public boolean shutdown = false;
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 3: one core gives max(2, 0) = 2, four cores give 3, and eight
     * cores give min(7, 3) = 3.
     */
    public static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 3));

    static {
        new AtomicInteger(0);
    }

    public DefaultTaskExecutor() {
        new SparseArray<>();
        new SparseArray<>();
        threadFactory = new NamedThreadFactory();
        scheduler = Executors.newScheduledThreadPool(poolSize, threadFactory);
    }

    @Override 
    public synchronized void post(@NonNull Runnable runnable) {
        if (shutdown) {
        } else {
            SafeRunnable safeRunnable = new SafeRunnable(this, runnable);
            try {
                // If the pool rejects the task, the exception is swallowed and the task is dropped
                // without notice.
                scheduler.execute(safeRunnable);
            } catch (Throwable e) {
            }
        }
    }

    @Override  
    public synchronized void postDelayed(long delay, @NonNull Runnable runnable) {
        if (shutdown) {
        } else {
            SafeRunnable safeRunnable = new SafeRunnable(this, runnable);
            // Negative delays are treated as zero, so the task runs as soon as a pool thread is
            // free.
            if (delay <= 0) {
                delay = 0;
            }
            scheduler.schedule(safeRunnable, delay, TimeUnit.MILLISECONDS);
        }
    }
}
