/*
 * Connects the TAES component lifecycle to the music SDK. onCreate initialises MusicSdkManager,
 * while notifyCycle answers numbered lifecycle stages by reporting completion through the
 * registered callback. Stages 1 and 4 are handled in a Runnable posted to the main looper. Stages
 * 2 and 3 reply at once on the caller's thread. Stage 5 and unknown codes are only logged or
 * ignored. setCallBack must come before a stage arrives for that stage to be acknowledged; with no
 * callback, stages pass with no reply.
 */
package com.tencent.wecarflow.client.lifecycle;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.taes.IApplicationProcessApi;
import com.tencent.taes.framework.local.lifecycle.api.TAESClientCompLifeCycleApi;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.wecarflow.client.bizsdk.MusicSdkManager;

/**
 * 音乐组件生命周期管理
 */
public class MusicLifeCycle implements IApplicationProcessApi , TAESClientCompLifeCycleApi {

    private static final String TAG = "_Music_" + MusicLifeCycle.class.getSimpleName();

    /**
     * Set through setContext; a context that is not an Application makes the cast throw
     * ClassCastException.
     */
    private Application mContext;

    /**
     * Null until setCallBack is called; every acknowledgement checks it first.
     */
    private TAESClientCompLifeCycleApi.CallBack mCallBack;

    public MusicLifeCycle(){
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void setContext(Context context) {
        mContext = (Application) context;
        // Logs true when no context was given, since it prints the result of the null test.
        Log.d(TAG,"  mlc setContext "+" context = " + (mContext == null));
    }

    @Override
    public void setCallBack(TAESClientCompLifeCycleApi.CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void notifyCycle(int i, Bundle bundle) {
        switch (i) {
            case 1:
                TaesLog.d(TAG, "CREATE start!");
                // The CREATE reply is deferred to the main thread, so it runs after the main
                // thread's current work, not inside this call.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"  mlc 00 "+" context = " + (mContext == null));
                        // mCallBack is read when the Runnable runs, not when it is posted, so a
                        // callback set in between is still used.
                        if (null != mCallBack ) {
                            mCallBack.onCallBack(1, 0, "CREATE finished");
                        }
                    }
                });
                break;
            case 2:
                TaesLog.d(TAG, "INIT start!");
                if (null != mCallBack) {
                    // Replies synchronously with the same stage code it received.
                    mCallBack.onCallBack(2, 0, "INIT finished");
                }
                break;
            case 3:
                TaesLog.d(TAG, "READY start");
                if (null != mCallBack) {
                    mCallBack.onCallBack(3, 0, "READY finished");
                }
                break;
            case 4:
                TaesLog.d(TAG, "Receive DESTROY");
                // Destroy runs on the main thread and, unlike stages 1 to 3, sends no
                // acknowledgement.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MusicSdkManager.getInstance().destroy();

                    }
                });
                break;
            case 5:
                TaesLog.d(TAG, "CM_READED");
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Application application) {
        Log.d(TAG,"onCreate");
        Log.d(TAG,"  mlc  context = " + (application == null));
        // SDK init happens here, apart from the CREATE stage of notifyCycle.
        MusicSdkManager.getInstance().init();
    }

    @Override
    public boolean callExtMethod(Bundle bundle) {
        return false;
    }

    @Override
    public void dispose() {

    }
}
