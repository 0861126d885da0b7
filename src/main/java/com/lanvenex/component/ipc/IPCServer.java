/*
 * Holds the routing table of the router: clients attach under a name, then register modules and
 * subscribe to events against that record, while lookups and publishing scan every record. Records
 * live in a concurrent map keyed by client name, so a second attach under the same name replaces
 * the first but carries over its modules and events. A record is dropped when its callback's
 * binder dies or when an event cannot be delivered to it. Lookups go through a matching client's
 * callback binder, and getModule adds that binder to the info it returns.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.d.Logger2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one record per attached client (its process, callback, modules and subscribed events) and
 * routes module, object and event requests between the clients.
 */
class IPCServer {
    private static final String TAG = "IPCServer";

    /**
     * The modules and events sets are concurrent because binder threads of several clients
     * register, subscribe and scan them at the same time.
     */
    private static class ClientRecord {
        final String process;
        final String name;
        final IIPCClientCallback callback;
        final Map<String, Bundle> modules = new ConcurrentHashMap<>();
        final Set<String> events = ConcurrentHashMap.newKeySet();

        ClientRecord(String process, String name, IIPCClientCallback callback) {
            this.process = process;
            this.name = name;
            this.callback = callback;
        }
    }

    private final Map<String, ClientRecord> mClients = new ConcurrentHashMap<>();

    void attachClientCallback(String process, String clientName, IIPCClientCallback callback) {
        Logger2.info(TAG, "attach client " + clientName + " of " + process);
        // Putting the new record first means lookups see the new callback at once; the old modules
        // and events are copied over only afterwards.
        ClientRecord old = mClients.put(clientName, new ClientRecord(process, clientName, callback));
        if (old != null) {
            // A reconnecting client keeps the modules and events it had.
            mClients.get(clientName).modules.putAll(old.modules);
            mClients.get(clientName).events.addAll(old.events);
        }
        // A death link is set only for a callback whose binder is not an IIPCCall.Stub. When that
        // process dies the record is released by name, and if linking fails, meaning the binder is
        // already dead, the record is released at once.
        if (callback != null && callback.asBinder() != null && !(callback.asBinder() instanceof IIPCCall.Stub)) {
            try {
                callback.asBinder().linkToDeath(() -> releaseClientRecord(clientName), 0);
            } catch (RemoteException e) {
                releaseClientRecord(clientName);
            }
        }
    }

    /**
     * A null name is only logged; no record is removed.
     */
    void releaseClientRecord(String clientName) {
        Logger2.info(TAG, "release client " + clientName);
        if (clientName != null) {
            mClients.remove(clientName);
        }
    }

    /**
     * A bundle without a non-empty "name" string is ignored, and a second module of the same name
     * replaces the first in that client's record.
     */
    void registerModule(String clientName, Bundle moduleInfo) {
        ClientRecord record = clientName == null ? null : mClients.get(clientName);
        String name = moduleInfo == null ? null : moduleInfo.getString("name");
        if (record != null && !TextUtils.isEmpty(name)) {
            record.modules.put(name, moduleInfo);
        }
    }

    void unregisterModule(String clientName, String moduleName) {
        ClientRecord record = clientName == null ? null : mClients.get(clientName);
        if (record != null && moduleName != null) {
            record.modules.remove(moduleName);
        }
    }

    /**
     * Returns a copy of the first matching module info with the owner's callback binder under
     * "callback". The map's iteration order is not defined, so if two clients register the same
     * module name, either one may be returned.
     */
    Bundle getModule(String moduleName) {
        for (ClientRecord record : mClients.values()) {
            Bundle info = moduleName == null ? null : record.modules.get(moduleName);
            if (info != null && record.callback != null) {
                // The copy keeps the stored info free of the added binder.
                Bundle result = new Bundle(info);
                result.putBinder("callback", record.callback.asBinder());
                return result;
            }
        }
        return null;
    }

    /**
     * Asks the clients of the named process (or the client of that name) for an object registered
     * under the class name.
     */
    IBinder getObject(String moduleName, String className) {
        // Matching clients are asked in turn. A RemoteException from one is logged and the next
        // client is tried, and null comes back when none returns a binder.
        for (ClientRecord record : mClients.values()) {
            if (record.callback == null
                    || !(TextUtils.equals(record.process, moduleName) || TextUtils.equals(record.name, moduleName))) {
                continue;
            }
            try {
                IBinder binder = record.callback.onGetObject(className);
                if (binder != null) {
                    return binder;
                }
            } catch (RemoteException e) {
                Logger2.warn(TAG, "getObject from " + record.name + " failed: " + e);
            }
        }
        return null;
    }

    void subscribe(String clientName, String eventName) {
        ClientRecord record = clientName == null ? null : mClients.get(clientName);
        if (record != null && eventName != null) {
            record.events.add(eventName);
        }
    }

    void unsubscribe(String clientName, String eventName) {
        ClientRecord record = clientName == null ? null : mClients.get(clientName);
        if (record != null && eventName != null) {
            record.events.remove(eventName);
        }
    }

    /**
     * Delivers the event to every current subscriber. The concurrent map allows removing a failed
     * client while iterating over the records.
     */
    Bundle publish(String eventName, Bundle data) {
        for (ClientRecord record : mClients.values()) {
            if (record.callback == null || !record.events.contains(eventName)) {
                continue;
            }
            try {
                record.callback.onEvent(eventName, data);
            } catch (RemoteException e) {
                Logger2.warn(TAG, "publish to " + record.name + " failed, release it: " + e);
                releaseClientRecord(record.name);
            }
        }
        // The response is always SUCCESS, whether or not any subscriber received the event.
        Bundle response = new Bundle();
        response.putInt("code", IPCResult.SUCCESS);
        return response;
    }
}
