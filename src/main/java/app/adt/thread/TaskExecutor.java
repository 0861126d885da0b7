/*
 * Lazily creates one shared scheduled thread pool and runs submitted tasks on it, each wrapped in
 * SafeRunnable so a task's failure is only printed.
 */
package app.adt.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程管理
 */
public class TaskExecutor {
    public static volatile TaskExecutor instance;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped to the range 2 to 3: one or two CPUs give 2, while four or
     * eight give 3.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 3));
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(POOL_SIZE, new NamedThreadFactory());

    synchronized public void execute(Runnable command) {
        SafeRunnable safeRunnable = new SafeRunnable(this, command);
        try {
            // A rejection or other failure on submit is printed rather than thrown to the caller.
            executor.execute(safeRunnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    synchronized static public TaskExecutor getInstance() {
        if (null == instance) {
            instance = new TaskExecutor();
        }
        return instance;
    }
}
