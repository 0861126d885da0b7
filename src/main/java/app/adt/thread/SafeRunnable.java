/*
 * Wraps a task so that any Throwable it throws, errors included, is printed and not propagated;
 * the owner argument is not stored.
 */
package app.adt.thread;

public class SafeRunnable implements Runnable {
    public final Runnable task;

    public SafeRunnable(TaskExecutor owner, Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
