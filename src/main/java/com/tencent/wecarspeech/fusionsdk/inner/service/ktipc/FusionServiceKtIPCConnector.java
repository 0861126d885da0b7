/*
 * Client connector that, once the IPC link is up, looks up the IPC module named at construction
 * and obtains an IFusionServiceIPC proxy for that module's process. The proxy goes to the
 * connection listener. If the module is missing, nothing is reported. If no proxy comes back, the
 * connector disconnects instead.
 */
package com.tencent.wecarspeech.fusionsdk.inner.service.ktipc;

import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.IPCModule;
import com.tencent.wecarspeech.comm.ktipc.BaseServiceKtIPCConnector;
import com.tencent.wecarspeech.connector.IServiceConnector;
import com.tencent.wecarspeech.util.LogUtils;
import com.tencent.wecarspeech.util.ThreadPool;

public class FusionServiceKtIPCConnector<T extends IFusionServiceIPC> extends BaseServiceKtIPCConnector {

    private static final String TAG = "FusionServiceKtIPCConnector";
    private final String mModuleName;

    public FusionServiceKtIPCConnector(IServiceConnector.IConnectionListener listener, @NonNull String moduleName) {
        super(listener);
        mModuleName = moduleName;
        LogUtils.d(TAG, "FusionServiceKtIPCConnector, moduleName:" + moduleName);
    }

    @Override
    public void onConnected() {
        // Module lookup and proxy creation run on the thread pool, so onConnected returns at once
        // and the listener is called from a pool thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                IPCModule ipcModule = getModule(mModuleName);
                if (ipcModule == null) {
                    LogUtils.w(TAG, "onConnected, failed to get module:" + mModuleName);
                    return;
                }
                LogUtils.w(TAG, "onConnected, module:" + mModuleName);
                IFusionServiceIPC fusionServiceIPC = getRemoteObject(ipcModule.process(), IFusionServiceIPC.class);
                if (fusionServiceIPC != null) {
                    mListener.onConnected(fusionServiceIPC);
                } else {
                    LogUtils.w(TAG, "onConnected, failed to get :" + mModuleName);
                    // Tears the link down when the module exists but yields no proxy, so the
                    // connector does not stay half-connected.
                    disconnect();
                }
            }
        });
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected, module:" + mModuleName);
        // Loss of connection is only reported when mDirectClient is set, so a disconnect before
        // any client existed stays silent toward the listener.
        if (null != mDirectClient) {
            mListener.onDisconnected();
        }
    }
}
