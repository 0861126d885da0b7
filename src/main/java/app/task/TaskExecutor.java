/*
 * Abstract posting API with a lazily created process-wide instance; getInstance builds a
 * DefaultTaskExecutor on first call if none was assigned.
 */
package app.task;

import androidx.annotation.NonNull;

public abstract class TaskExecutor {
    public static volatile TaskExecutor mInstance;

    public static synchronized TaskExecutor getInstance() {
        if (mInstance == null) {
            mInstance = new DefaultTaskExecutor();
        }
        return mInstance;
    }

    public abstract void post(@NonNull Runnable runnable);

    public abstract void postDelayed(long delay, @NonNull Runnable runnable);
}
