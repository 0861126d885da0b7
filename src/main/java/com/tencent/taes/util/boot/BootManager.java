/*
 * Decides when this process tells its boot listeners that start-up may proceed. On init it reads
 * boot_config.json and reports success at once when there is no config, when device uptime in
 * seconds exceeds bootTimeOut, or when this process name has no positive delay. Otherwise it posts
 * the success dispatch on the main-looper handler after that many seconds. cancelDelay ends the
 * wait early by re-posting the pending runnable, and in the main app process it also rebroadcasts
 * an interrupt action to its own package once a second for up to 20 seconds, for the receivers
 * that delayed sub-processes register.
 */
package com.tencent.taes.util.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BootManager
 * 该类用于管理启动流程，按boot_config.json中各进程的延迟配置通知启动监听
 */
public class BootManager {

    private final static String TAG = "BootManager";
    /**
     * Taken from ContextHolder when the singleton is built; init replaces it with the context it
     * is given.
     */
    private Context mContext = ContextHolder.getContext();
    /**
     * Copy-on-write, so dispatchMessage iterates a snapshot while listeners may register or
     * unregister, even from inside a callback.
     */
    private List<OnBootListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * Set once by cancelDelay and never cleared here; if it is set before init,
     * checkNeedDelayCallback skips the delay and dispatches at once.
     */
    private boolean mHasInterrupted;
    /**
     * Becomes true on the first dispatchMessage and is never reset, so later registrations get
     * onSuccess immediately.
     */
    private boolean mIsReady;

    /**
     * Window in milliseconds, measured from mInterruptStartTime, during which the broadcast
     * runnable keeps rescheduling itself.
     */
    private long SUB_PROCESS_BROADCAST_TIMEOUT = 20* 1000;

    /**
     * Spacing between broadcasts: sends at about 0, 1, … 20 seconds, since at 20 s the check 20000
     * < 20000 fails, giving about 21 in all.
     */
    private long SUB_PROCESS_BROADCAST_INTERVAL = 1* 1000;

    private  boolean mConfigReady=false;
    /**
     * 为true时cancelDelay不生效
     */
    private boolean mIsNeedRestoreInstall;
    private Runnable mSubProcessBroadcastRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("com.tencent.wecar.boot.delay.interrupt.subprocess");
            // Limits delivery to this app's own package, so only its processes receive the
            // interrupt.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
            if (SystemClock.elapsedRealtime() - mInterruptStartTime < SUB_PROCESS_BROADCAST_TIMEOUT) { // 超时不再发广播
                mHandler.postDelayed(mSubProcessBroadcastRunnable, SUB_PROCESS_BROADCAST_INTERVAL);
            }
        }
    };

    /**
     * Non-null only while a delayed dispatch is pending; it clears itself when run, which is how
     * cancelDelay knows whether there is anything to fire early.
     */
    private Runnable mDelayLoadRunnable;
    private BootManager() {
        // Bound to the main looper, so the delayed dispatch, the early cancel and the rebroadcasts
        // all run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }
    private Handler mHandler;
    private long mInterruptStartTime;

    public void init(Context context) {
        Log.i(TAG, "init context=" + context);
        mContext = context;
        // If no delay applies, listeners are notified synchronously on the thread calling init.
        checkNeedDelayCallback();
    }


    private void checkNeedDelayCallback() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(mContext, "boot_config.json",true);
        if (configInfo == null) {
            dispatchMessage(true, "success with no delay");
            return;
        }
        String processName = PackageUtils.getProcessName(mContext);
        // Seconds since boot from elapsedRealtime, which keeps counting through deep sleep.
        long bootTime = getBootTime();
        // A missing key gives 0, so any uptime of 1 s or more skips the delay; e.g. bootTimeOut 60
        // with 45 s uptime goes on to the per-process delay, while 90 s dispatches now.
        long bootTimeOut = configInfo.getInt("bootTimeOut",0);
        Log.e(TAG, "bootTime:" + bootTime + "  bootTimeOut:" + bootTimeOut);
        if (bootTime > bootTimeOut) {
            dispatchMessage(true, "success with bootTime > bootTimeOut");
            return;
        }
        // Delay in seconds, looked up by the current process name.
        int delayTime = configInfo.getInt(processName,0);
        Log.e(TAG, processName + " delayTime:" + delayTime);
        if (delayTime > 0 && !mHasInterrupted) {
            mDelayLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(true, "success with mDelayLoadRunnable");
                    mDelayLoadRunnable = null;
                }
            };
            // The receiver is registered before the delay is posted, so an interrupt can arrive
            // while the wait is running.
            registerDelayInterruptRecevier();
            // Seconds to milliseconds, e.g. a configured 5 waits 5000 ms.
            mHandler.postDelayed(mDelayLoadRunnable, delayTime * 1000);
        } else {
            dispatchMessage(true, "success with delayTime <= 0 || mHasInterrupted");
        }
    }

    private long getBootTime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    private void registerDelayInterruptRecevier() {
        // Only non-main processes listen; the main app process is the one that sends the interrupt
        // in cancelDelay.
        if (!PackageUtils.isMainAppProcess(mContext)) {
            Log.e(TAG, "registerRecevier");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.tencent.wecar.boot.delay.interrupt.subprocess");
            mContext.registerReceiver(new BootDelayBroadcastRecevier(), intentFilter);
        }
    }

    public void cancelDelay(BroadcastReceiver broadcastReceiver) {
        Log.e(TAG, "cancelDelay");
        // Returns before setting mHasInterrupted, so a later call made after this flag is cleared
        // can still interrupt.
        if(mIsNeedRestoreInstall) // 还原
        {
            return;
        }
        // Makes repeated calls no-ops after the first successful one; the passed receiver is then
        // not unregistered either.
        if(mHasInterrupted)
        {
            return;
        }
        mHasInterrupted = true;

        if (mDelayLoadRunnable != null) {
            // Removing and re-posting runs the dispatch on the next main-loop turn instead of
            // after the remaining delay; running it also clears mDelayLoadRunnable.
            mHandler.removeCallbacks(mDelayLoadRunnable);
            mHandler.post(mDelayLoadRunnable);
        }
        if (PackageUtils.isMainAppProcess(mContext)) { // 如果是MainAppProcess进程则需要发送刷新事件给子进程
            // Start of the 20-second rebroadcast window checked in mSubProcessBroadcastRunnable.
            mInterruptStartTime = SystemClock.elapsedRealtime();
            mHandler.post(mSubProcessBroadcastRunnable);
        }

        if(broadcastReceiver != null)
        {
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }

    public static BootManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 添加启动监听，若已启动完成则立即回调onSuccess
     * @param listener 监听器
     */
    public void registerBootListener(OnBootListener listener) {
        // Duplicates are found with equals and ignored; a listener added after readiness is called
        // back at once on the caller's thread.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
            if (mIsReady) {
                listener.onSuccess();
            }
        }
    }

    /**
     * 取消监听
     * @param listener 监听器
     */
    public void unregisterBootListener(OnBootListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }


    /**
     * Every call in this class passes true, so listeners receive onSuccess; extrMsg is then used
     * only in the log.
     */
    private void dispatchMessage(boolean success, String extrMsg) {
        Log.i(TAG, "dispatchMessage bSuccess:" + success + " errMsg:" + extrMsg);
        // Set before the loop, so a listener registered during a callback, which the snapshot
        // iteration misses, still gets onSuccess through registerBootListener.
        mIsReady = true;
        for (OnBootListener listener : mListenerList) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onError(extrMsg);
            }
        }
    }


    /**
     * Holder idiom: the singleton is created on first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final BootManager instance = new BootManager();
    }

    public boolean copyFile(String src, String dst) {
        return ResManager.getInstance().copyFile(src, dst);
    }


    public void setIsNeedRestoreInstall(boolean isNeedRestoreInstall) {
        // While true, cancelDelay returns without doing anything.
        mIsNeedRestoreInstall = isNeedRestoreInstall;
    }

    public void setConfigReady(boolean configReady) {
        mConfigReady = configReady;
    }

    public boolean isConfigReady() {
        return mConfigReady;
    }


    /**
     * is boot ready
     * @return whether boot is ready
     */
    public boolean isReady()
    {
        return mIsReady;
    }
}
