/*
 * Connects a client to an IPCServer in the same process by direct method calls. connect wraps the
 * server in an IPCServerInterfaceStub, registers this client's callback with the server under the
 * current process name, and reports connected at once. disconnect reports disconnected, drops the
 * interface and has the server release the record kept under this client's name. The
 * connection-state queries return fixed values.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.f.ProcessUtils;

/**
 * 和本进程中的IPCServer直接方法调用
 */
class IPCCompanionClient extends IPCClient {

    private IPCServer mIPCServer;

    IPCCompanionClient(@NonNull Context context, @NonNull IPCServer ipcServer) {
        super(context);
        mTag = "IPCCompanionClient";
        mIPCServer = ipcServer;
    }

    @Override
    public void connect(Intent intent, IPCConnection.Listener listener) {
        mIPCClientListener = listener;
        mIPCServerInterface = new IPCServerInterfaceStub(mIPCServer, name());
        mIPCServer.attachClientCallback(ProcessUtils.getProcessName(mContext), name(), mIPCClientCallback);
        
        if (mIPCClientListener != null) {
            // Reported synchronously on the caller's thread, before connect returns.
            mIPCClientListener.onConnected();
        }
    }

    @Override
    public void disconnect() {
        if (mIPCClientListener != null) {
            mIPCClientListener.onDisconnected();
        }
        
        if (mIPCServerInterface != null) {
            mIPCServerInterface = null;
        }

        mIPCServer.releaseClientRecord(this.name());
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isConnectionDied() {
        return false;
    }

}
