/*
 * Base for IPC linkers that bind a remote service with a timed retry and watchdog scheme, running
 * all timers on a dedicated HandlerThread. linkRemoteService drops any pending reconnect and calls
 * doConnect, unless a watchdog message shows a connect already in progress. doConnect calls the
 * subclass's startBind. On success it arms a 60 s watchdog and a 10 s check that retries until
 * three attempts are used, then reports error 102; a failed bind reports 101. Subclasses report
 * progress through onServiceConnected, onLinkSuccess and onSpeechServiceDisconnected, and the last
 * schedules a reconnect after 5 s.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinkCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinker;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

public abstract class RetryLinkerImpl implements IPCLinker {
    private static final String TAG = "RetryLinkerImpl";

    /**
     * All four intervals are in milliseconds and are used as Handler delays.
     */
    private static final int RETRY_CONNECT_INTERVAL = 10 * 1000;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int CONNECT_DELAY = 5 * 1000;
    private static final int START_CONNECT_MAX_INTERVAL = 60 * 1000;

    /**
     * Message "what" used only as a marker: while it is queued, linkRemoteService treats a
     * connection as in progress and refuses to start another.
     */
    private static final int WATCHDOG_CONNECTING = 0xff;

    protected Handler mHandler;
    protected Runnable mReConnectRunnable;
    /**
     * Number of bind attempts since the last clearStatus. It is incremented only when startBind
     * returns true and compared with MAX_RETRY_COUNT by the delayed check.
     */
    protected volatile int mRetryIndex = 0;
    protected volatile boolean mConnected;

    /**
     * getLooper returns null if the thread is not alive, in which case the handler falls back to
     * the main looper.
     */
    protected RetryLinkerImpl(){
        HandlerThread ht = new HandlerThread("bind_service");
        ht.start();
        Looper looper = ht.getLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        mHandler = new Handler(looper);
    }

    /**
     * Resetting the count and dropping the watchdog lets the next linkRemoteService call start a
     * fresh series of attempts.
     */
    protected void clearStatus() {
        mRetryIndex = 0;
        mHandler.removeMessages(WATCHDOG_CONNECTING);
    }

    protected abstract boolean startBind(Context context, IPCLinkCallback callback);

    /**
     * 开始连接
     */
    protected void doConnect(final Context context, final IPCLinkCallback callback) {
        boolean ret = startBind(context, callback);
        LogUtils.w(TAG, "doConnect, start bind result:" + ret);
        if (ret) {
            // Example, when the service never connects: the bind at 0 s makes the index 1. At 10
            // s, 1 < 3, so it retries and the index becomes 2. At 20 s the index becomes 3. At 30
            // s, 3 >= 3, so onFailedToLink(102) fires after three binds. The watchdog is removed
            // before each retry so the guard in linkRemoteService lets it through.
            mHandler.sendEmptyMessageDelayed(WATCHDOG_CONNECTING, START_CONNECT_MAX_INTERVAL);
            mRetryIndex = mRetryIndex + 1;
            //延迟一定的时间去重复连接。
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mConnected) {
                        LogUtils.d(TAG, "doConnect, needn't retry connected(has connected).");
                    } else if (mRetryIndex >= MAX_RETRY_COUNT) {
                        onFailedToLink(callback, 102);
                    } else {
                        LogUtils.d(TAG, "doConnect, retry connect service.");
                        //发起重连之前先去掉WATCHDOG_CONNECTING消息
                        mHandler.removeMessages(WATCHDOG_CONNECTING);
                        linkRemoteService(context, callback);
                    }
                }
            }, RETRY_CONNECT_INTERVAL);
        } else {
            // to post error and clear status for all fail from bind service
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnected) {
                        return;
                    }
                    onFailedToLink(callback, 101);
                }
            });
        }
    }

    /**
     * Only sets the flag; pending retry checks and reconnect runnables read it and stop trying.
     */
    protected void onServiceConnected() {
        mConnected = true;
    }

    /**
     * 连接成功，清除计时
     */
    protected void onLinkSuccess() {
        // Besides resetting status, this clears every pending callback on the handler, including
        // queued retry checks and any reconnect runnable.
        clearStatus();
        mHandler.removeCallbacksAndMessages(null);
    }

    protected String translateErrorCode(int errorCode) {
        switch (errorCode) {
            case 100:
                return "needn't keep connection!";
            case 101:
                return "start bind failed.";
            case 102:
                return "link timeout !";
            default:
                return "unknown";
        }
    }

    /**
     * The callback is told first. Then all pending retries and the watchdog are cancelled, so no
     * further attempt follows a reported failure.
     */
    protected void onFailedToLink(IPCLinkCallback callback, int errorCode) {
        if (callback != null) {
            callback.onLinkFailed(errorCode, translateErrorCode(errorCode));
        }
        clearStatus();
        mHandler.removeCallbacksAndMessages(null);
        LogUtils.w(TAG, "onFailedToLink, error:" + errorCode + ", msg:" + translateErrorCode(errorCode));
    }

    /**
     * 连接断开
     */
    protected void onSpeechServiceDisconnected(final Context context, final IPCLinkCallback callback) {
        LogUtils.d(TAG, "onSpeechServiceDisconnected");
        mConnected = false;
        // The runnable is created once and reused by later disconnects until linkRemoteService
        // nulls it, so repeated disconnects reschedule the same object.
        if (null == mReConnectRunnable) {
            mReConnectRunnable = new Runnable() {
                @Override
                public void run() {

                    LogUtils.d(TAG, "onSpeechServiceDisconnected, begin to connect.");
                    if (!mConnected) {
                        LogUtils.w(TAG, "onSpeechServiceDisconnected, connect service again.");
                        linkRemoteService(context, callback);
                    } else {
                        LogUtils.d(TAG, "onSpeechServiceDisconnected, has connected.");
                    }
                }
            };
        }
        mHandler.postDelayed(mReConnectRunnable, CONNECT_DELAY);
    }

    /**
     * 连接远程语音服务
     */
    @Override
    public synchronized void linkRemoteService(final Context context, final IPCLinkCallback callback) {
        //每次连接，都先去掉连接建立失败，重连机制中的重新连接的任务
        if (mReConnectRunnable != null) {
            LogUtils.d(TAG, "linkRemoteService, remove reconnect runnable");
            mHandler.removeCallbacks(mReConnectRunnable);
            mReConnectRunnable = null;
        }
        // The watchdog message stays queued for up to 60 s after a successful startBind, unless
        // success, failure or a retry removes it first.
        if (!mHandler.hasMessages(WATCHDOG_CONNECTING)) {
            doConnect(context, callback);
        } else {
            LogUtils.w(TAG, "linkRemoteService, it is connecting...");
        }
    }


}
