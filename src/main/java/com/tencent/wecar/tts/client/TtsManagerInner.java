/*
 * A process-wide singleton binds TtsService and exposes one TtsRemoteApi wrapper as ITtsApi.
 * bindService starts a BIND_AUTO_CREATE binding, and the connection callbacks hand the binder to
 * the wrapper or detach it while flipping mConnected. getITtsApi always returns the same wrapper,
 * which holds a binder only after onServiceConnected has run.
 */
package com.tencent.wecar.tts.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.taes.remote.api.impl.tts.TtsRemoteApi;
import com.tencent.taes.remote.api.tts.ITtsApi;
import com.tencent.wecar.tts.log.TtsLog;
import com.tencent.wecar.tts.server.TtsService;

import java.lang.ref.WeakReference;

/**
 * 语音&资源管理接口
 */
public final class TtsManagerInner {

    private static final String TAG = "TtsManagerInner";

    /**
     * Holds the context of the latest bind weakly, so the singleton does not keep that activity
     * reachable.
     */
    private WeakReference<Context> mWeakReference;

    private final TtsRemoteApi mTtsRemoteApi = new TtsRemoteApi();
    /**
     * Volatile, so values written by the connection callbacks are seen by any thread that reads
     * the flag.
     */
    private volatile boolean mConnected;

    /**
     * 内部类单例
     */
    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, so the JVM's class initialisation
         * creates the instance lazily and exactly once.
         */
        private static final TtsManagerInner INSTANCE = new TtsManagerInner();
    }

    public static TtsManagerInner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TtsLog.d(TAG, "onServiceConnected: " + name);
            mTtsRemoteApi.binderConnect(service);
            mConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TtsLog.d(TAG, "onServiceDisconnected: " + name);
            mTtsRemoteApi.binderDisConnect();
            mConnected = false;
        }
    };

    /**
     * 绑定语音服务
     */
    void bindService(Context context) {
        if (mConnected) {
            return;
        }

        mWeakReference = new WeakReference<>(context);

        // A null context yields a null get(), so the method returns without binding.
        if (null == mWeakReference || null == mWeakReference.get()) {
            return;
        }

        Context c = mWeakReference.get();
        Intent intent = new Intent(c,
                TtsService.class);
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        c.bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取TTS接口
     */
    public ITtsApi getITtsApi() {
        return mTtsRemoteApi;
    }

    private TtsManagerInner() {
    }

}
