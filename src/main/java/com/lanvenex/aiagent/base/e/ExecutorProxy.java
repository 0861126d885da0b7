/*
 * Wraps another ExecutorService under a name and forwards every ExecutorService method to it
 * unchanged except execute. execute logs each hand-off and, while DebugConfig.enabled is true,
 * wraps the Runnable so that its run time is logged. Tasks given through submit, invokeAll or
 * invokeAny pass straight through and get neither log line. Shutdown and termination state belong
 * to the delegate, so shutting down the proxy shuts down the wrapped pool.
 */
package com.lanvenex.aiagent.base.e;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.d.Logger2;
import com.lanvenex.aiagent.base.f.DebugConfig;
import com.lanvenex.aiagent.base.f.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ExecutorProxy implements ExecutorService {

    /**
     * The executor that runs all work; the proxy holds no queue or threads of its own.
     */
    final ExecutorService delegate;
    final String name;

    ExecutorProxy(String name, ExecutorService executor) {
        Preconditions.checkNotNull(name,"name");
        Preconditions.checkNotNull(executor,"executor");

        this.name = name;
        this.delegate = executor;

        // Stays -1 in the log line when the delegate is not a ThreadPoolExecutor and so has no
        // core pool size to read.
        int coreSize = -1;
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor tpe = (ThreadPoolExecutor) executor;
            coreSize = tpe.getCorePoolSize();
        }

        Logger2.info("ThreadPool", "create proxy for ["+name+"], coreSize="+coreSize);
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(@NonNull Runnable command) {

        final Runnable runner;
        // The flag is read on each call, so turning it on later affects only Runnables passed from
        // then on.
        if (DebugConfig.enabled) {//调试时包装一层，记录执行耗时
            runner = new Runnable() {
                @Override
                public void run() {
                    // elapsedRealtime is monotonic, so wall clock changes do not skew the measured
                    // time. The duration is logged only when command returns normally, because an
                    // exception skips the log line.
                    long startMillis = SystemClock.elapsedRealtime();

                    command.run();

                    long takeMillis = SystemClock.elapsedRealtime() - startMillis;
                    Logger2.info("ThreadPool", "["+name+"] a Runnable executed, take millis: "+takeMillis);
                }
            };
        }else {
            runner = command;
        }

        delegate.execute(runner);
        // Logged after the hand-off, so the timing line from the wrapped Runnable may appear
        // before this one.
        Logger2.info("ThreadPool","["+name+"] execute a Runnable");
    }

    @NonNull
    @Override
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @NonNull
    @Override
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @NonNull
    @Override
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @NonNull
    @Override
    public <T> Future<T> submit(@NonNull Callable<T> task) {
        return delegate.submit(task);
    }

    @NonNull
    @Override
    public <T> Future<T> submit(@NonNull Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @NonNull
    @Override
    public Future<?> submit(@NonNull Runnable task) {
        return delegate.submit(task);
    }
}
