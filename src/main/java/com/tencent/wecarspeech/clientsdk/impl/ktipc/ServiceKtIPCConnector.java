/*
 * Connects a client to one named module of the speech service over KtIPC and relays connection
 * changes to the IConnectionListener given at construction. On connect it resolves the module by
 * name on a ThreadPool worker and passes it to the listener. On disconnect it notifies the
 * listener directly on the calling thread.
 */
package com.tencent.wecarspeech.clientsdk.impl.ktipc;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.component.ipc.IPCModule;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.comm.ktipc.BaseServiceKtIPCConnector;
import com.tencent.wecarspeech.connector.IServiceConnector;
import com.tencent.wecarspeech.util.ThreadPool;

/**
 * Connects to a named module of the speech service over KtIPC.
 */
public class ServiceKtIPCConnector extends BaseServiceKtIPCConnector {
    private final static String TAG = "ServiceKtIPCConnector";
    private String mModuleName;

    public ServiceKtIPCConnector(IServiceConnector.IConnectionListener listener, String moduleName) {
        super(listener);
        mModuleName = moduleName;
        LogUtils.d(TAG, "ServiceKtIPCConnector, moduleName:" + moduleName);
        // Sets the inherited handler to run on the main looper.
        mMyHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isConnected() {
        // Reports false until the inherited direct client exists, then defers to that client's own
        // connection state.
        if (mDirectClient == null) return false;
        return mDirectClient.isConnected();
    }

    @Override
    public void onConnected() {
        LogUtils.d(TAG, "onConnected, module:" + mModuleName);
        // The module lookup runs off the calling thread. If getModule returns null, the listener
        // is never told about the connection.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                IPCModule module = getModule(mModuleName);
                if (module == null) return;

                if (mListener != null) {
                    mListener.onConnected(module);
                }
            }
        });
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected, module:" + mModuleName);
        // No disconnect is reported while there is no direct client.
        if (mDirectClient == null) return;
        if (mListener != null) {
            mListener.onDisconnected();
        }
    }
}
