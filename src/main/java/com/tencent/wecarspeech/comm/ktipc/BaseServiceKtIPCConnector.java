/*
 * Wraps an IPCDirectClient to connect to a remote component and to fetch remote modules and
 * objects by name. connect creates the client once, then posts a disconnect-then-connect onto the
 * main thread with this object as the connection listener. disconnect also posts its work onto the
 * main thread, so the two run in the order they were called. getModule and getRemoteObject run on
 * the caller's thread and return null until connect has created the client or when a lookup fails.
 */
package com.tencent.wecarspeech.comm.ktipc;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.IPCConnection;
import com.lanvenex.component.ipc.IPCDirectClient;
import com.lanvenex.component.ipc.IPCModule;
import com.lanvenex.component.ipc.IPCResult;
import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.wecarspeech.connector.IServiceConnector;
import com.tencent.wecarspeech.connector.ServiceBaseConnector;
import com.tencent.wecarspeech.util.LogUtils;

/**
 * Service 端创建和使用 IPCBaseModule 的帮助类。
 */
public abstract class BaseServiceKtIPCConnector extends ServiceBaseConnector implements IPCConnection.Listener {
    private static final String TAG = "ServiceKtIPCConnector";

    /**
     * Null until the first connect; after that the same client is reused, including after
     * disconnect.
     */
    protected IPCDirectClient mDirectClient;
    protected Handler mMyHandler;

    public BaseServiceKtIPCConnector(IServiceConnector.IConnectionListener listener) {
        super(listener);

        // Bound to the main looper so every connect and disconnect step runs on the main thread in
        // posting order.
        mMyHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 连接服务端
     *
     * @param componentName 组件名
     */
    @Override
    public synchronized void connect(@NonNull Context context, @NonNull final ComponentName componentName) {
        // The client is made only once, so the context passed to later calls is not used.
        if (mDirectClient == null) {
            mDirectClient = new IPCDirectClient(context);
        }

        LogUtils.d(TAG, "connect, componentName:" + componentName);
        // The work is posted, so connect returns before connecting starts; synchronized only
        // guards creating the client.
        mMyHandler.post(new Runnable() {
            @Override
            public void run() {
                // 是否已经在连接中？
                if (mDirectClient.isConnecting()) {
                    LogUtils.w(TAG, "connect, is connecting.");
                    return;
                }
                // The old connection is dropped before the new one is made. Exceptions are only
                // logged, so the caller is not told that connecting failed.
                LogUtils.w(TAG, "connect, force to disconnect old connect.");
                try {
                    mDirectClient.disconnect();
                    mDirectClient.connect(componentName, BaseServiceKtIPCConnector.this);
                } catch (Exception e) {
                    LogUtils.e(TAG, "connect with exception:" + e);
                }
            }
        });
    }

    /**
     * 断开连接。没有考虑客户的数量。
     */
    @Override
    public synchronized void disconnect() {
        // The client is copied to a local so the posted task acts on the client that existed at
        // this call; the field is not cleared, so a later connect reuses this client.
        final IPCDirectClient client = mDirectClient;
        if (client != null) {
            LogUtils.d(TAG, "call disconnect");
            mMyHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.disconnect();
                }
            });
        }
    }

    public IPCModule getModule(String moduleName) {
        if (mDirectClient == null) {
            return null;
        }

        // Any exception from the lookup is logged and turned into a null result.
        try {
            IPCResult<IPCModule> moduleResult = mDirectClient.getRemoteModule(moduleName);
            LogUtils.d(TAG, "getModule, get remote module:" + moduleName + ", result.isSuccess():" + moduleResult.isSuccess());
            if (moduleResult.isSuccess()) {
                return moduleResult.data;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "getModule, witch exception:" + e);
        }
        return null;
    }

    /**
     * 返回指定类的远程对象
     *
     * @param className 对象所在的进程
     * @param clazz     需要获取的对象类型
     * @return 远程对象
     */
    public <T extends RPCInterface> T getRemoteObject(String className, Class<T> clazz) {
        // Returns null for an empty name, a null class, or before the first connect.
        if (TextUtils.isEmpty(className) || clazz == null || mDirectClient == null) {
            return null;
        }
        if (null == mDirectClient) {
            return null;
        }

        // This call is not wrapped in a try, so exceptions from the lookup reach the caller.
        IPCResult<T> result = mDirectClient.getRemoteObject(className, clazz);
        LogUtils.d(TAG, "getRemoteObject, get object:" + clazz + ", in process:" + className + ", with result.isSuccess:" + result.isSuccess());

        if (result.isSuccess()) {
            return result.data;
        }
        LogUtils.e(TAG, "getRemoteObject, failed to get remote object:" + clazz + ", in process:" + className);
        return null;
    }
}
