/*
 * Wraps a task so any Throwable it throws is logged through LogUtil and Logger2 and goes no
 * further, keeping the executing thread alive.
 */
package app.task;

import app.logger.Logger2;
import app.util.LogUtil;

public class SafeRunnable implements Runnable {
    public final Runnable runnable;

    public SafeRunnable(DefaultTaskExecutor defaultTaskExecutor, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            LogUtil.log(e.getMessage());
            Logger2.error(e);
        }
    }
}
