/*
 * Base for client-side managers that reach the service through IPC. When told the service is
 * available, it fetches a remote proxy via IPCFactory.getApi, hands it to the subclass through
 * onServiceConnected, and while connected forwards isSupported to it. mConnected is volatile so
 * callers on other threads see connection changes.
 */
package com.tencent.tai.pal.ipc;

import android.content.Context;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.util.Log;

import java.util.HashMap;

public abstract class BaseIPCManager implements IPCInterface {
    private volatile boolean mConnected = false;
    private IPCAppClient mClient;
    private Class mInterfaceClass;
    private Context mContext;
    private IPCInterface mIpcInterface;
    private HashMap<String, Boolean> mSupportMap = new HashMap<>();

    protected BaseIPCManager(Context context, IPCAppClient client, Class interfaceClass) {
        this.mContext = context;
        this.mClient = client;
        this.mInterfaceClass = interfaceClass;
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract void onServiceConnected(IPCInterface manager);

    protected abstract void onServiceDisconnected();

    @Override
    public String getVersion() {
        return "2.0.0";
    }

    @Override
    public boolean isSupported() {
        // Returns false without any remote call while disconnected or before a proxy was fetched;
        // an IPCCallException from the remote side is logged and also yields false.
        if (mConnected && mIpcInterface != null) {
            try {
                return mIpcInterface.isSupported();
            } catch (IPCCallException e) {
                e.printStackTrace();
                Log.i("PAL_SDK", "isSupported IPCCallException Message = " + e.getMessage());
            }
        }
        return false;
    }

    public void notifyServiceState(boolean available) {
        if (available) {
            mIpcInterface = IPCFactory.getApi(mClient, mInterfaceClass);
            if (mIpcInterface != null) {
                onServiceConnected(mIpcInterface);
                // Set only after the subclass callback, so isSupported still returns false while
                // onServiceConnected runs.
                mConnected = true;
            }
        } else {
            mConnected = false;
            onServiceDisconnected();
        }
    }

    public void retryGetIpcInterface() {
        // mIpcInterface is kept on disconnect, so this fetches again only when the last fetch
        // returned null.
        if (mIpcInterface == null) {
            mIpcInterface = IPCFactory.getApi(mClient, mInterfaceClass);
            Log.i("PAL_SDK", "retryGetIpcInterface mIpcInterface is null new mIpcInterface = " + mIpcInterface);
            if (mIpcInterface != null) {
                onServiceConnected(mIpcInterface);
                mConnected = true;
            }
        }
    }
}
