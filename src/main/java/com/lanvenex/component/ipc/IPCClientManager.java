/*
 * Process-wide entry point to the IPC layer: one lazily created instance owns a single IPCClient,
 * which either init overload builds and connects, and forwards module, object and event calls to
 * it. Before init, or after destroy, the forwarding methods log a warning and return a neutral
 * value instead of reaching the client: 0, "Unconnected", false, an empty name, null, or IPCResult
 * error 101. Connection changes from the client arrive through the inner listener and are
 * re-posted to the main thread for each listener added with registerConnectionListener. init must
 * come before any call that needs the client, and destroy disconnects the client and clears it.
 */
package com.lanvenex.component.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.d.Logger2;
import com.lanvenex.aiagent.base.f.ThreadDispatcher;

import java.util.LinkedList;
import java.util.List;

public class IPCClientManager implements IIPCClient {
    private static final String TAG = "IPCClientManager";

    /**
     * Application context, set by init and cleared by destroy, so the singleton keeps the
     * application-wide context rather than the caller's.
     */
    private Context mContext;
    private IPCClient mIPCClient;

    /**
     * Observers of connection changes, guarded by the list's own monitor. Entries are unique,
     * because register skips a listener that is already present.
     */
    private final List<IPCConnection.Listener> mConnectionListeners = new LinkedList<>();

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private IPCClientManager() {
    }

    public static IPCClientManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Connects through the router service. The connect intent is built from the application
     * context and the new client's name, and IPCConnectionListener receives the outcome.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mIPCClient = new IPCClient(mContext);
        // The client logs under this manager's tag.
        mIPCClient.mTag = TAG;
        Intent intent = IPCRouterService.makeConnectIntent(mContext, mIPCClient.name());
        mIPCClient.connect(intent, new IPCConnectionListener());
    }

    /**
     * 直接连接指定的IPCServer
     */
    public void init(Context context, ComponentName serverComponentName) {
        // Same steps as the router variant, except that the intent comes from IPCDirectClient and
        // targets serverComponentName instead of IPCRouterService.
        mContext = context.getApplicationContext();
        mIPCClient = new IPCClient(mContext);
        mIPCClient.mTag = TAG;
        Intent intent = IPCDirectClient.makeConnectIntent(serverComponentName, mIPCClient.name());
        mIPCClient.connect(intent, new IPCConnectionListener());
    }

    @Override
    public int getConnectionState() {
        // Reports state 0 when there is no client, and IPCEventDispatcher.publish turns that state
        // into error 102.
        return mIPCClient != null ? mIPCClient.getConnectionState() : 0;
    }

    @Override
    public String getConnectionStateString() {
        return mIPCClient != null ? mIPCClient.getConnectionStateString() : "Unconnected";
    }

    @Override
    public boolean isConnected() {
        return mIPCClient != null && mIPCClient.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return mIPCClient != null && mIPCClient.isConnecting();
    }

    @Override
    public boolean isConnectionDied() {
        return mIPCClient != null && mIPCClient.isConnectionDied();
    }

    @NonNull
    @Override
    public String name() {
        return mIPCClient != null ? mIPCClient.name() : "";
    }

    /**
     * Null is ignored. A listener registered after a connection was reported hears nothing until
     * the next connect or disconnect notification, because no past event is replayed.
     */
    public void registerConnectionListener(IPCConnection.Listener l) {
        if (l == null) {
            return;
        }

        synchronized (mConnectionListeners) {
            if (!mConnectionListeners.contains(l)) {
                mConnectionListeners.add(l);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that was never registered leaves the list
     * unchanged.
     */
    public void unregisterConnectionListener(IPCConnection.Listener l) {
        if (l == null) {
            return;
        }

        synchronized (mConnectionListeners) {
            mConnectionListeners.remove(l);
        }
    }

    @Override
    public void registerModule(IPCModule module) {
        // This guard is repeated in every forwarder below: without a client they warn and return
        // early instead of throwing.
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.registerModule(module);
    }

    @Override
    public void unregisterModule(String name) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.unregisterModule(name);
    }

    @Override
    public <T extends RPCInterface> void registerObject(Class<T> interfaceClass, T impl) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.registerObject(interfaceClass, impl);
    }

    @Override
    public <T extends RPCInterface> void unregisterObject(Class<T> interfaceClass) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.unregisterObject(interfaceClass);
    }

    @NonNull
    @Override
    public IPCResult<IPCModule> getRemoteModule(String moduleName) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            // 101 is the error each result-returning forwarder gives when the manager has no
            // client.
            return IPCResult.ofError(101);
        }

        return mIPCClient.getRemoteModule(moduleName);
    }

    @Override
    public IPCModule getLocalModule(String moduleName) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return null;
        }

        return mIPCClient.getLocalModule(moduleName);
    }

    @NonNull
    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String moduleName, Class<T> interfaceClass) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }

        return mIPCClient.getRemoteObject(moduleName, interfaceClass);
    }

    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String moduleName, Class<T> interfaceClass, boolean forceRenew) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }

        return mIPCClient.getRemoteObject(moduleName, interfaceClass, forceRenew);
    }

    @Override
    public <T extends RPCInterface> T getLocalObject(Class<T> interfaceClass) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return null;
        }

        return mIPCClient.getLocalObject(interfaceClass);
    }

    @Override
    public void subscribe(String eventName, IPCEventListener listener) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.subscribe(eventName, listener);
    }

    @Override
    public void unsubscribe(String eventName, IPCEventListener listener) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.unsubscribe(eventName, listener);
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.unsubscribe(listener);
    }

    @Override
    public void onEvent(IPCEvent event) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return;
        }

        mIPCClient.onEvent(event);
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        if (mIPCClient == null) {
            Logger2.warn(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }

        return mIPCClient.publish(event);
    }

    @Override
    public void destroy() {
        // Disconnect runs before the client's destroy. The field is then cleared, so later calls
        // take the no-client path until init runs again.
        if (mIPCClient != null) {
            mIPCClient.disconnect();
            mIPCClient.destroy();
            mIPCClient = null;
        }

        mContext = null;
    }

    /**
     * Receives connect and disconnect callbacks from mIPCClient on whatever thread the client
     * reports them, and hands both to the notify methods.
     */
    private class IPCConnectionListener implements IPCConnection.Listener {

        @Override
        public void onConnected() {
            notifyIPCConnected();
        }

        @Override
        public void onDisconnected() {
            notifyIPCDisconnected();
        }
    }

    /**
     * Listeners are always called on the main thread, whatever thread reported the connection. The
     * loop holds the list lock and walks a copy, so a listener that registers or unregisters from
     * inside the callback still works, because the lock is reentrant on the same thread.
     */
    private void notifyIPCConnected() {
        Logger2.info(TAG, "notifyIPCConnected");
        ThreadDispatcher.postToMainThread(() -> {
            synchronized (mConnectionListeners) {
                for (IPCConnection.Listener listener : new LinkedList<>(mConnectionListeners)) {
                    listener.onConnected();
                }
            }
        });
    }

    /**
     * Disconnect counterpart of notifyIPCConnected, with the same main-thread posting and snapshot
     * loop.
     */
    private void notifyIPCDisconnected() {
        Logger2.info(TAG, "notifyIPCDisconnected");
        ThreadDispatcher.postToMainThread(() -> {
            synchronized (mConnectionListeners) {
                for (IPCConnection.Listener listener : new LinkedList<>(mConnectionListeners)) {
                    listener.onDisconnected();
                }
            }
        });
    }

    /**
     * Holder idiom: the JVM initializes Holder only on the first getInstance call and runs class
     * initialization once, so exactly one instance is created without explicit locking.
     */
    private static class Holder {
        private static final IPCClientManager INSTANCE = new IPCClientManager();
    }
}
