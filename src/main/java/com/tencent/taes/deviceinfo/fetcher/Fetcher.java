/*
 * Runs a subclass's fetchData on one thread-pool thread, repeating until it returns a bundle, the
 * fetcher is canceled, or a timeout posted on the worker looper fires. Between attempts the thread
 * waits on the fetcher's own monitor with a doubling interval. cancel, the timeout task and a PAL
 * connection event each call notify to wake it early. Results go to the listener through a Handler
 * on the worker looper and are dropped if cancel ran first. start may be called only once, and the
 * volatile flags are shared by callers, the looper thread and the pool thread.
 */
package com.tencent.taes.deviceinfo.fetcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;

import java.util.concurrent.ExecutorService;

/**
 * 设备信息收集器的基类。
 * <B>线程安全性：</B><BR>
 * 1.{@code start} 和 {@code cancel} 方法可以在任意线程上调用。<BR>
 * 2.不会再线程池的多个线程上运行。<BR>
 * 3.在 {@code workerLooper} 线程上回调 {@link DataFetchedListener} 的方法。<BR>
 */
@Keep
public abstract class Fetcher {

    /**
     * {@link Fetcher} 收集到结果时回调此方法。
     */
    public interface DataFetchedListener {
        /**
         * @param bundle 返回值。其中 {@code KEY_RET_CODE} 代表此次获取是否正确返回。
         */
        void onDataFetched(Fetcher fetcher, Bundle bundle);
    }

    private static final String TAG = "DeviceInfo_Fetcher";

    private final Context mContext;
    private final ExecutorService mThreadPool;
    private final Looper mWorkerLooper;
    private final Handler mHandler;
    private final DataFetchedListener mOnDataFetchedListener;

    /**
     * Written from caller threads and the looper thread and read by the pool thread; volatile so
     * the loop sees changes without holding the monitor.
     */
    private volatile boolean mIsStarted = false;
    private volatile boolean mIsCanceled = false;
    private volatile boolean mIsTimeout = false;

    //再尝试获取一次的等待时间（毫秒）。每次翻倍，小于等于5000。
    private int mRetryInterval = 250;
    private static final int MAX_RETRY_INTERVAL = 5000;

    /**
     * Wakes a waiting loop when PAL connects, so a PAL-dependent fetch is retried at once instead
     * of after the rest of the backoff. The wake is skipped after cancel or timeout.
     */
    private PALServiceManager.ManagerStateListener mManagerStateListener = new PALServiceManager.ManagerStateListener() {
        @Override
        public void onConnected(PlatformSupportInfo platformSupportInfo) {
            if (!mIsCanceled && !mIsTimeout) {
                synchronized (Fetcher.this) {
                    Fetcher.this.notify();
                    Log.i(TAG, "PAL Connected cancel() notify");
                }
            }
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onError(int i) {
        }
    };


    /**
     * Runs on the worker looper. It sets the flag under the monitor and notifies, so the loop's
     * next pass calls fetchData(true). That gives the subclass one last chance to return a result
     * or its own timeout bundle.
     */
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "timeout reach. mTimeoutTask：" + mTimeoutTask);
            synchronized (Fetcher.this) {
                mIsTimeout = true;
                Fetcher.this.notify();
                Log.i(TAG, "mTimeoutTask notify");
            }
            unregisterManagerStateListener();
        }
    };

    /**
     * @param threadPool     被 start 执行的小任务将在 thread pool 中执行
     * @param workerLooper   回调 listener 时，直接将代码 post 到此 worker looper 上由它执行
     */
    public Fetcher(Context ctx, ExecutorService threadPool, Looper workerLooper, DataFetchedListener listener) {
        mContext = ctx;
        mThreadPool = threadPool;
        mWorkerLooper = workerLooper;
        // Binding the Handler to workerLooper puts both the timeout task and listener callbacks on
        // that thread.
        mHandler = new Handler(workerLooper);
        mOnDataFetchedListener = listener;
        // isDependPAL is called from this constructor, before subclass fields are initialized, so
        // overrides must not depend on them. The listener stays registered until cancel, timeout
        // or result delivery.
        if(isDependPAL()){
            PALServiceManager.registerManagerStateListener(mManagerStateListener);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * 是否依赖PAL，如果依赖，当PAL中有阻塞等待操作时，可以在PAL连接成功的时候进行恢复
     */
    protected abstract boolean isDependPAL();

    /**
     * Doubles before returning, so the first wait is 500 ms, then 1000, 2000, 4000, and 5000 from
     * then on, because 8000 is capped.
     */
    private long getRetryInterval() {
        mRetryInterval *= 2;
        if (mRetryInterval > MAX_RETRY_INTERVAL) {
            mRetryInterval = MAX_RETRY_INTERVAL;
        }
        return mRetryInterval;
    }

    /**
     * 子类不可override 此方法。
     */
    public final void start(long timeout) {
        Log.i(TAG, "start mIsStarted=" + mIsStarted + " timeout=" + timeout);
        if (mIsStarted) {
            throw new IllegalStateException("start() can only be called once.");
        }
        mIsStarted = true;
        // With timeout <= 0 no timeout task is posted, and the loop ends only on a non-null bundle
        // or cancel.
        if (timeout > 0) {
            Log.i(TAG, "start postDelayed " + mTimeoutTask);
            mHandler.postDelayed(mTimeoutTask, timeout);
        }

        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String threadOldName = Thread.currentThread().getName();
                // hashCode() here is the Runnable's own, which makes each run's name distinct in
                // logs; the old name is restored at the end.
                String threadName = Fetcher.this.getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
                Thread.currentThread().setName(threadName);
                Log.i(TAG, threadName + " start to run. mIsCanceled=" + mIsCanceled);
                Bundle bundle = null;
                boolean isTimeout = false;
                while (!mIsCanceled) {
                    // The flag is snapshotted once, so the argument passed to fetchData and the
                    // branch below agree even if the timeout fires during the call.
                    isTimeout = mIsTimeout;
                    bundle = fetchData(isTimeout);
                    Log.i(TAG, threadName + " after fetchData isTimeout=" + isTimeout + " bundle=" + bundle);
                    if (bundle != null) {
                        Log.i(TAG, threadName + " removeCallbacks mTimeoutTask=" + mTimeoutTask);
                        mHandler.removeCallbacks(mTimeoutTask);
                        notifyDataFetched(bundle);
                        break;
                    } else {
                        // The subclass returned null after the timeout, so a generic timeout
                        // bundle is sent instead.
                        if (isTimeout) {
                            notifyDataFetched(getTimeoutBundle("fetcher reach timeout"));
                            break;
                        } else {
                            try {
                                synchronized (Fetcher.this) {
                                    // Rechecked under the monitor, so a cancel or timeout whose
                                    // notify came before this thread took the lock does not cost a
                                    // full wait.
                                    if (mIsCanceled || mIsTimeout) {
                                        Log.i(TAG, threadName + " will not wait. mIsCanceled=" + mIsCanceled + " mIsTimeout=" + mIsTimeout);

                                    } else {
                                        long waitInterval = getRetryInterval();
                                        Log.v(TAG, threadName + " will wait interval=" + waitInterval + ". mIsCanceled=" + mIsCanceled + " mIsTimeout=" + mIsTimeout);
                                        // wait releases the monitor and returns on notify or when
                                        // the interval ends; the loop then rechecks mIsCanceled
                                        // before trying again.
                                        Fetcher.this.wait(waitInterval);
                                        Log.v(TAG, threadName + " after wait");
                                    }
                                }
                            } catch (InterruptedException e) {
                                // An interrupt does not stop the loop; the next attempt runs
                                // immediately.
                                Log.e(TAG, threadName + " exception caught.", e);
                            }
                        }
                    }
                }
                Log.i(TAG, threadName + " end.");
                Thread.currentThread().setName(threadOldName);
            }
        });
    }

    /**
     * 取消收集，<b>但代码将继续执行完毕本次{@link #fetchData(boolean)} 方法</b>，然后停止。
     * 执行完毕后，线程池的当前线程将释放，可以执行其它任务。
     * 本方法执行完毕后 会立即返回。本方法的执行不会阻塞当前线程。
     * 多次调用 本方法不造成任何影响。
     * <p>
     * 子类不可override 此方法。
     */
    public final void cancel() {
        Log.i(TAG, "cancel()");
        // Removing the pending timeout keeps it from firing after cancel. A fetchData call already
        // running still completes, and any bundle it produces is posted but dropped by the check
        // in notifyDataFetched.
        mHandler.removeCallbacks(mTimeoutTask);
        synchronized (Fetcher.this) {
            mIsCanceled = true;
            Fetcher.this.notify();
            Log.i(TAG, "cancel() notify");
        }
        unregisterManagerStateListener();
    }

    protected abstract Bundle fetchData(boolean isTimeout);

    private void notifyDataFetched(final Bundle bundle) {
        Log.i(TAG, "notifyDataFetched bundle=" + bundle);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the looper at delivery time, so a cancel between posting and running
                // suppresses the callback.
                if (!mIsCanceled && mOnDataFetchedListener != null) {
                    Log.i(TAG, "notifyDataFetched onDataFetched bundle=" + bundle);
                    mOnDataFetchedListener.onDataFetched(Fetcher.this, bundle);
                }
            }
        });
        unregisterManagerStateListener();
    }

    private void unregisterManagerStateListener() {
        if(isDependPAL()){
            PALServiceManager.unregisterManagerStateListener(mManagerStateListener);
        }
    }

    /**
     * A KEY_RET_CODE of 0 marks success; subclasses add their own keys to this bundle.
     */
    protected final Bundle getSuccessBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_RET_CODE", 0);
        return bundle;
    }

    protected final Bundle getTimeoutBundle(String errorMsg) {
        Bundle bundle = new Bundle();
        // A KEY_RET_CODE of 1000 marks a timeout, and KEY_ERROR_MSG carries the reason.
        bundle.putInt("KEY_RET_CODE", 1000);
        bundle.putString("KEY_ERROR_MSG", errorMsg);
        return bundle;
    }
}
