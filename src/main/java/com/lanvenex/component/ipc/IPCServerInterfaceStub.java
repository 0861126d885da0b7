/*
 * Adapts one connection's binder calls to the shared IPCServer. Registration and subscription are
 * tagged with this stub's client name, while module and object lookups and publish ignore the name
 * and search all clients. The kvp bundles are accepted but never read.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;

/**
 * The server side of one client's connection: each request is done on the IPCServer in that
 * client's name.
 */
class IPCServerInterfaceStub extends IIPCServerInterface.Stub {
    private final IPCServer mServer;
    /**
     * Set at construction and replaced by attachClient when that call passes a non-null name, so
     * requests made before attach use the construction name.
     */
    private String mClientName;

    IPCServerInterfaceStub(IPCServer server, String clientName) {
        mServer = server;
        mClientName = clientName;
    }

    @Override
    public void attachClient(String process, String clientName, IIPCClientCallback callback) {
        // With a null name the current one is kept, so the client is recorded under the name this
        // stub was created with.
        if (clientName != null) {
            mClientName = clientName;
        }
        mServer.attachClientCallback(process, mClientName, callback);
    }

    @Override
    public void registerModule(Bundle moduleInfo, Bundle kvp) {
        mServer.registerModule(mClientName, moduleInfo);
    }

    @Override
    public void unregisterModule(String moduleName, Bundle kvp) {
        mServer.unregisterModule(mClientName, moduleName);
    }

    @Override
    public Bundle getModule(String moduleName, Bundle kvp) {
        return mServer.getModule(moduleName);
    }

    @Override
    public IBinder getObject(String moduleName, String className, Bundle kvp) {
        return mServer.getObject(moduleName, className);
    }

    @Override
    public void subscribe(String eventName, Bundle kvp) {
        mServer.subscribe(mClientName, eventName);
    }

    @Override
    public void unsubscribe(String eventName, Bundle kvp) {
        mServer.unsubscribe(mClientName, eventName);
    }

    @Override
    public Bundle publish(String eventName, Bundle data, Bundle kvp) {
        return mServer.publish(eventName, data);
    }
}
