/*
 * Interface for a named IPC client, which also subscribes to and publishes events through the two
 * interfaces it extends. Remote lookups return an IPCResult and are marked non-null, while local
 * lookups return the module or object itself. Registered objects are keyed by their RPCInterface
 * class.
 */
package com.lanvenex.component.ipc;

import androidx.annotation.NonNull;

/**
 * A client of an IPC server: offers local modules and objects, reaches remote ones, and sends and
 * receives events.
 */
public interface IIPCClient extends IPCEventSubscriber, IPCEventPublisher {

    int getConnectionState();

    String getConnectionStateString();

    boolean isConnected();

    boolean isConnecting();

    boolean isConnectionDied();

    @NonNull
    String name();

    void registerModule(IPCModule module);

    void unregisterModule(String name);

    <T extends RPCInterface> void registerObject(Class<T> interfaceClass, T impl);

    <T extends RPCInterface> void unregisterObject(Class<T> interfaceClass);

    @NonNull
    IPCResult<IPCModule> getRemoteModule(String moduleName);

    IPCModule getLocalModule(String moduleName);

    @NonNull
    <T extends RPCInterface> IPCResult<T> getRemoteObject(String moduleName, Class<T> interfaceClass);

    <T extends RPCInterface> IPCResult<T> getRemoteObject(String moduleName, Class<T> interfaceClass, boolean forceRenew);

    <T extends RPCInterface> T getLocalObject(Class<T> interfaceClass);

    void destroy();
}
