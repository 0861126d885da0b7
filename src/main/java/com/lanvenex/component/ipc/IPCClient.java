/*
 * Binds to a server service and keeps three maps: the modules and objects this client offers, and
 * the proxies it has fetched from other clients. On connection it attaches its callback and
 * re-sends every module registered so far. Only after that does it publish the server interface
 * and the CONNECTED state; until then, calls fail with a not-connected code. ClientCallback serves
 * the server's requests from the local maps. handleLost clears the server reference and the proxy
 * cache when the link goes, and all events pass through one IPCEventDispatcher.
 */
package com.lanvenex.component.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.d.Logger2;
import com.lanvenex.aiagent.base.f.ProcessUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A client bound to an IPC server (an IPCBaseService): it offers its modules and objects to the
 * server's other clients, reaches theirs, and sends and receives events.
 */
public class IPCClient implements IIPCClient {
    /**
     * Counts the clients built in this process; each new client takes the next number for its
     * name.
     */
    private static final AtomicInteger sCount = new AtomicInteger();
    /**
     * Indexed by the IPCConnection state values 0 to 3, so the two must keep the same order.
     */
    private static final String[] STATE_NAMES = {"Unconnected", "Connecting", "Connected", "Died"};

    /**
     * Package-visible so that subclasses such as IPCDirectClient can replace it after
     * construction.
     */
    String mTag = "IPCClient";
    final Context mContext;
    IPCConnection.Listener mIPCClientListener;
    /**
     * Volatile because the binder callbacks set it while other threads read it. It is null
     * whenever the client is not connected.
     */
    volatile IIPCServerInterface mIPCServerInterface;
    final IIPCClientCallback mIPCClientCallback = new ClientCallback();

    private final String mName;
    private volatile int mState = IPCConnection.STATE_UNCONNECTED;
    private ServiceConnection mServiceConnection;
    private final Map<String, IPCModule> mModules = new ConcurrentHashMap<>();
    private final Map<String, Object> mObjects = new ConcurrentHashMap<>();
    /**
     * Caches proxies by module and interface name. It is emptied on every disconnect, because the
     * cached proxies refer to the old server.
     */
    private final Map<String, Object> mRemoteObjects = new ConcurrentHashMap<>();
    private final IPCEventDispatcher mEventDispatcher = new IPCEventDispatcher(this);

    public IPCClient(@NonNull Context context) {
        mContext = context;
        // For example, the second client built in process "app:worker" is named "app:worker#2".
        mName = process() + "#" + sCount.incrementAndGet();
    }

    private String process() {
        String process = ProcessUtils.getProcessName(mContext);
        // Falls back to the package name when the process name is unknown.
        return process != null ? process : mContext.getPackageName();
    }

    IIPCServerInterface getIPCServerInterface() {
        return mIPCServerInterface;
    }

    /**
     * Binds to the server the intent names; the listener hears onConnected once the client is
     * attached there, and onDisconnected when the server goes away.
     */
    public void connect(Intent intent, IPCConnection.Listener listener) {
        mIPCClientListener = listener;
        mState = IPCConnection.STATE_CONNECTING;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IIPCServerInterface server = IIPCServerInterface.Stub.of(service);
                // A binder that is not a server interface leaves the client unconnected.
                if (server == null) {
                    Logger2.warn(mTag, "connected to " + name + " without a server");
                    mState = IPCConnection.STATE_UNCONNECTED;
                    return;
                }
                try {
                    // Attach comes before the module loop. Modules registered while unconnected
                    // are sent here, because registerModule forwards them only when a server is
                    // already set.
                    server.attachClient(process(), mName, mIPCClientCallback);
                    for (IPCModule module : mModules.values()) {
                        server.registerModule(IPCModule.ModuleInfo.of(module).toBundle(), null);
                    }
                } catch (RemoteException e) {
                    Logger2.error(mTag, "attach failed: " + e, e);
                    // A failed attach or registration marks the connection as died without storing
                    // the server, so later calls get code 104.
                    mState = IPCConnection.STATE_DIED;
                    return;
                }
                // The interface is published only after the attach and the module registrations
                // have succeeded.
                mIPCServerInterface = server;
                mState = IPCConnection.STATE_CONNECTED;
                Logger2.info(mTag, "connected to " + name);
                mEventDispatcher.handleConnected();
                if (mIPCClientListener != null) {
                    mIPCClientListener.onConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger2.warn(mTag, "server died: " + name);
                // Losing the server gives state DIED, whereas disconnect gives UNCONNECTED.
                handleLost(IPCConnection.STATE_DIED);
            }
        };
        boolean bound = false;
        try {
            bound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Logger2.error(mTag, "bindService error: " + e, e);
        }
        // A false return and a thrown exception both leave nothing to unbind later and return the
        // state to UNCONNECTED.
        if (!bound) {
            Logger2.warn(mTag, "bindService failed: " + intent);
            mServiceConnection = null;
            mState = IPCConnection.STATE_UNCONNECTED;
        }
    }

    private void handleLost(int state) {
        // Read before the state changes, so the listener hears onDisconnected only for a
        // connection that had reached CONNECTED.
        boolean wasConnected = mState == IPCConnection.STATE_CONNECTED;
        mIPCServerInterface = null;
        mRemoteObjects.clear();
        mState = state;
        mEventDispatcher.handleDisconnected();
        if (wasConnected && mIPCClientListener != null) {
            mIPCClientListener.onDisconnected();
        }
    }

    public void disconnect() {
        if (mServiceConnection != null) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (RuntimeException e) {
                Logger2.warn(mTag, "unbindService error: " + e);
            }
            mServiceConnection = null;
        }
        // Runs even if the client was never bound, resetting the state to UNCONNECTED without
        // calling the listener.
        handleLost(IPCConnection.STATE_UNCONNECTED);
    }

    @Override
    public int getConnectionState() {
        return isConnected() ? IPCConnection.STATE_CONNECTED : mState;
    }

    @Override
    public String getConnectionStateString() {
        // For example, state 3 gives "Died".
        return STATE_NAMES[getConnectionState()];
    }

    @Override
    public boolean isConnected() {
        return mState == IPCConnection.STATE_CONNECTED;
    }

    @Override
    public boolean isConnecting() {
        return mState == IPCConnection.STATE_CONNECTING;
    }

    @Override
    public boolean isConnectionDied() {
        return mState == IPCConnection.STATE_DIED;
    }

    @NonNull
    @Override
    public String name() {
        return mName;
    }

    /**
     * Chooses the error for calls made without a server: 104 after the server died, 103 while
     * connecting, and 102 otherwise.
     */
    private int notConnectedCode() {
        switch (getConnectionState()) {
            case IPCConnection.STATE_DIED:
                return 104;
            case IPCConnection.STATE_CONNECTING:
                return 103;
            default:
                return 102;
        }
    }

    @Override
    public void registerModule(IPCModule module) {
        // Modules without a name are ignored. A later module with the same name replaces the
        // earlier one locally.
        if (module == null || module.name() == null) {
            return;
        }
        // attachClient runs before the module info is built, so the info names this client as the
        // owner.
        module.attachClient(this);
        mModules.put(module.name(), module);
        IIPCServerInterface server = getIPCServerInterface();
        if (server != null) {
            try {
                server.registerModule(IPCModule.ModuleInfo.of(module).toBundle(), null);
            } catch (RemoteException e) {
                Logger2.warn(mTag, "registerModule error: " + e);
            }
        }
    }

    @Override
    public void unregisterModule(String name) {
        // Only a module that is known locally is removed from the server.
        if (name == null || mModules.remove(name) == null) {
            return;
        }
        IIPCServerInterface server = getIPCServerInterface();
        if (server != null) {
            try {
                server.unregisterModule(name, null);
            } catch (RemoteException e) {
                Logger2.warn(mTag, "unregisterModule error: " + e);
            }
        }
    }

    @Override
    public <T extends RPCInterface> void registerObject(Class<T> interfaceClass, T impl) {
        if (interfaceClass != null && impl != null) {
            // Objects are keyed by interface class name and are not sent to the server;
            // onGetObject hands them out when asked for that name. A null class or implementation
            // is ignored.
            mObjects.put(interfaceClass.getName(), impl);
        }
    }

    @Override
    public <T extends RPCInterface> void unregisterObject(Class<T> interfaceClass) {
        if (interfaceClass != null) {
            mObjects.remove(interfaceClass.getName());
        }
    }

    @NonNull
    @Override
    public IPCResult<IPCModule> getRemoteModule(String moduleName) {
        IIPCServerInterface server = getIPCServerInterface();
        if (server == null) {
            return IPCResult.ofError(notConnectedCode());
        }
        Bundle info;
        try {
            // Besides the ModuleInfo keys, the returned bundle holds the owning client's callback
            // binder under "callback", which the proxy uses below.
            info = server.getModule(moduleName, null);
        } catch (RemoteException e) {
            return IPCResult.ofError(301);
        }
        if (info == null) {
            // Gives 201 when the server knows no such module; a transport failure above gives 301.
            return IPCResult.ofError(201);
        }
        IIPCClientCallback owner = IIPCClientCallback.Stub.of(info.getBinder("callback"));
        return IPCResult.of(IPCResult.SUCCESS, new IPCModuleProxy(IPCModule.ModuleInfo.fromBundle(info), owner));
    }

    @Override
    public IPCModule getLocalModule(String moduleName) {
        return moduleName == null ? null : mModules.get(moduleName);
    }

    @NonNull
    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String moduleName, Class<T> interfaceClass) {
        return getRemoteObject(moduleName, interfaceClass, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String moduleName, Class<T> interfaceClass, boolean forceRenew) {
        // interfaceClass must not be null, because its name forms the key: module "player" with
        // interface a.b.IPlayer gives "player/a.b.IPlayer". A cache hit returns without contacting
        // the server.
        String cacheKey = moduleName + "/" + interfaceClass.getName();
        if (!forceRenew && mRemoteObjects.containsKey(cacheKey)) {
            return IPCResult.of(IPCResult.SUCCESS, (T) mRemoteObjects.get(cacheKey));
        }
        IIPCServerInterface server = getIPCServerInterface();
        if (server == null) {
            return IPCResult.ofError(notConnectedCode());
        }
        IBinder binder;
        try {
            binder = server.getObject(moduleName, interfaceClass.getName(), null);
        } catch (RemoteException e) {
            return IPCResult.ofError(301);
        }
        if (binder == null) {
            return IPCResult.ofError(201);
        }
        // The new proxy replaces any cached entry, which is how forceRenew refreshes it.
        T object = RPCObjects.proxy(interfaceClass, IIPCCall.Stub.asInterface(binder));
        mRemoteObjects.put(cacheKey, object);
        return IPCResult.of(IPCResult.SUCCESS, object);
    }

    /**
     * The object that the owner of a module offers on the server a bind to an IPCBaseService gave
     * (its binder), as getRemoteObject gives it to a connected client; null when there is none.
     */
    public static <T extends RPCInterface> T getRemoteObject(IBinder server, String moduleName, Class<T> interfaceClass)
            throws RemoteException {
        // Needs no connected client and caches nothing. A module the server does not know gives
        // null, and a RemoteException reaches the caller.
        IIPCServerInterface serverInterface = IIPCServerInterface.Stub.of(server);
        Bundle info = serverInterface.getModule(moduleName, null);
        IBinder object = info == null ? null
                : serverInterface.getObject(IPCModule.ModuleInfo.fromBundle(info).process, interfaceClass.getName(), null);
        return object == null ? null : RPCObjects.proxy(interfaceClass, IIPCCall.Stub.asInterface(object));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RPCInterface> T getLocalObject(Class<T> interfaceClass) {
        return interfaceClass == null ? null : (T) mObjects.get(interfaceClass.getName());
    }

    @Override
    public void subscribe(String eventName, IPCEventListener listener) {
        mEventDispatcher.subscribe(eventName, listener);
    }

    @Override
    public void unsubscribe(String eventName, IPCEventListener listener) {
        mEventDispatcher.unsubscribe(eventName, listener);
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        mEventDispatcher.unsubscribe(listener);
    }

    @Override
    public void onEvent(IPCEvent event) {
        mEventDispatcher.onEvent(event);
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        return mEventDispatcher.publish(event);
    }

    @Override
    public void destroy() {
        // Clears local state and the listener but does not unbind, so call disconnect first, as
        // IPCBaseService.onDestroy does.
        mModules.clear();
        mObjects.clear();
        mRemoteObjects.clear();
        mIPCClientListener = null;
    }

    /**
     * Serves the server's requests from this client's modules, objects and event listeners.
     */
    private class ClientCallback extends IIPCClientCallback.Stub {

        /**
         * Every reply carries the result code under "code"; data, when there is any, goes under
         * "data".
         */
        private Bundle response(int code) {
            Bundle b = new Bundle();
            b.putInt("code", code);
            return b;
        }

        @Override
        public Bundle onCall(String module, String method, Bundle args, IIPCCall callback, Bundle kvp) {
            // An unknown module gives 201. The caller's IIPCCall is wrapped so that the module can
            // call back through IPCCall.
            IPCModule target = getLocalModule(module);
            if (target == null) {
                return response(201);
            }
            IPCResult<Bundle> result = target.call(method, args, IPCCallStub.wrap(callback));
            Bundle b = response(result.code);
            b.putBundle("data", result.data);
            return b;
        }

        @Override
        public Bundle onGetValue(String module, String key, int type, Bundle kvp) {
            IPCModule target = getLocalModule(module);
            if (target == null) {
                return response(201);
            }
            IPCResult<?> result;
            // The type code picks the getter. An unknown code gives 303 without reading the
            // module.
            switch (type) {
                case IPCDataType.TYPE_BOOLEAN:
                    result = target.getBoolean(key);
                    break;
                case IPCDataType.TYPE_INT:
                    result = target.getInt(key);
                    break;
                case IPCDataType.TYPE_LONG:
                    result = target.getLong(key);
                    break;
                case IPCDataType.TYPE_DOUBLE:
                    result = target.getDouble(key);
                    break;
                case IPCDataType.TYPE_STRING:
                    result = target.getString(key);
                    break;
                case IPCDataType.TYPE_BUNDLE:
                    result = target.getBundle(key);
                    break;
                default:
                    return response(303);
            }
            Bundle b = response(result.code);
            // Values go through RPCObjects.put typed as Object, so one path covers all six value
            // types.
            RPCObjects.put(b, "data", result.data, Object.class);
            return b;
        }

        @Override
        public Bundle onSetValue(String module, String key, int type, Bundle value, Bundle kvp) {
            IPCModule target = getLocalModule(module);
            // A missing module or a missing value bundle both give 201. The new value is read from
            // the bundle's "data" key with the getter that matches the type.
            if (target == null || value == null) {
                return response(201);
            }
            IPCResult<Boolean> result;
            switch (type) {
                case IPCDataType.TYPE_BOOLEAN:
                    result = target.putBoolean(key, value.getBoolean("data"));
                    break;
                case IPCDataType.TYPE_INT:
                    result = target.putInt(key, value.getInt("data"));
                    break;
                case IPCDataType.TYPE_LONG:
                    result = target.putLong(key, value.getLong("data"));
                    break;
                case IPCDataType.TYPE_DOUBLE:
                    result = target.putDouble(key, value.getDouble("data"));
                    break;
                case IPCDataType.TYPE_STRING:
                    result = target.putString(key, value.getString("data"));
                    break;
                case IPCDataType.TYPE_BUNDLE:
                    result = target.putBundle(key, value.getBundle("data"));
                    break;
                default:
                    return response(303);
            }
            Bundle b = response(result.code);
            // The reply's "data" is true only when the module returned TRUE; null data counts as
            // false.
            b.putBoolean("data", Boolean.TRUE.equals(result.data));
            return b;
        }

        @Override
        public void onEvent(String name, Bundle data) {
            // Events from the server take the same dispatcher path as a direct call to
            // IPCClient.onEvent.
            IPCClient.this.onEvent(new IPCEvent(name, data));
        }

        @Override
        public IBinder onGetObject(String className) {
            Object object = className == null ? null : mObjects.get(className);
            // The registered object is turned into a binder through RPCObjects.stub. An unknown or
            // null name gives null.
            return object == null ? null : RPCObjects.stub(object).asBinder();
        }
    }
}
