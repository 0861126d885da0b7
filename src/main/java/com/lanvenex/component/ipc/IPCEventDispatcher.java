/*
 * Keeps event subscriptions for one IPCClient and passes published events to its server. Local
 * listeners sit in a multi-map keyed by event name, and each subscribe also sends that name to the
 * server. Names that cannot be sent, because there is no connection or no interface, go into a
 * pending set. handleDisconnected marks every locally held name as pending, and handleConnected
 * drains the set and sends each name again, so subscriptions are restored on the next connection.
 * Incoming events reach the listeners stored under the event's name through onEvent.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.b.MultiMap;
import com.lanvenex.aiagent.base.d.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class IPCEventDispatcher implements IPCEventSubscriber, IPCEventPublisher {
    private static final String TAG = "IPCEventDispatcher";

    private final IPCClient mIPCClient;

    private final MultiMap<String, IPCEventListener> mEventListenersMap = new MultiMap<>();
    /**
     * Event names still to be sent to the server, guarded by their own monitor, separate from the
     * listener map.
     */
    private final HashSet<String> mPendingSubscribeEvents = new HashSet<>();

    IPCEventDispatcher(@NonNull IPCClient client) {
        mIPCClient = client;
    }

    private void subscribeOnServer(String eventName) {
        // The connection check and the add share the lock that handleConnected drains under, so a
        // name cannot be added while a drain is running.
        synchronized (mPendingSubscribeEvents) {
            if (!mIPCClient.isConnected()) {
                Logger2.info(TAG, "subscribe but is not connected, so pending");
                mPendingSubscribeEvents.add(eventName);
                return;
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            Logger2.warn(TAG, "subscribe but ipcInterface is null, so pending");
            synchronized (mPendingSubscribeEvents) {
                mPendingSubscribeEvents.add(eventName);
            }
            return;
        }

        try {
            ipcInterface.subscribe(eventName, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void handleConnected() {
        Logger2.info(TAG, "handleConnected, re-subscribe events");
        synchronized (mPendingSubscribeEvents) {
            if (mPendingSubscribeEvents.size() > 0) {
                // The set is copied and cleared first because subscribeOnServer may add a name
                // back if the client is still not connected. The nested lock it takes is reentrant
                // on this thread.
                HashSet<String> events = new HashSet<>(mPendingSubscribeEvents);
                mPendingSubscribeEvents.clear();
                for (String event : events) {
                    subscribeOnServer(event);
                }
            }
        }
    }

    void handleDisconnected() {
        Logger2.info(TAG, "handleDisconnected, pending subscribe all local events");
        Set<String> events;
        synchronized (mEventListenersMap) {
            // Only the names are taken and the listeners stay in place, so after the next connect
            // each name is sent once, however many listeners it has.
            events = mEventListenersMap.keys();
        }
        synchronized (mPendingSubscribeEvents) {
            mPendingSubscribeEvents.addAll(events);
        }
    }

    @Override
    public void subscribe(String eventName, IPCEventListener listener) {
        Logger2.info(TAG, "subscribe: " + eventName);
        if (TextUtils.isEmpty(eventName) || listener == null) {
            Logger2.info(TAG, "subscribe but invalid event or listener");
            return;
        }

        synchronized (mEventListenersMap) {
            mEventListenersMap.put(eventName, listener);
        }

        subscribeOnServer(eventName);
    }

    @Override
    public void unsubscribe(String eventName, IPCEventListener listener) {
        Logger2.info(TAG, "unsubscribe: " + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        
        synchronized (mEventListenersMap) {
            mEventListenersMap.removeValue(eventName, listener);
            // The server subscription is dropped only when the last local listener for the name is
            // removed. While other listeners remain, the call ends here.
            if (mEventListenersMap.hasKey(eventName)) {
                return;
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            Logger2.warn(TAG, "unregisterModule but ipcInterface is null");
            return;
        }

        try {
            ipcInterface.unsubscribe(eventName, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        Logger2.info(TAG, "unsubscribe");
        if (listener == null) {
            return;
        }

        List<String> needUnsubscribeEvents = new ArrayList<>();

        synchronized (mEventListenersMap) {
            Set<String> events = new HashSet<>(mEventListenersMap.keysOf(listener));
            for (String event : events) {
                if (!mEventListenersMap.hasKey(event)) {
                    needUnsubscribeEvents.add(event);
                }
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            Logger2.warn(TAG, "unsubscribe but ipcInterface is null");
            return;
        }

        // A RemoteException ends the loop, so names after the failing one are not sent.
        try {
            for (String event : needUnsubscribeEvents) {
                ipcInterface.unsubscribe(event, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return IPCResult.ofError(501);
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            Logger2.warn(TAG, "publish but ipcInterface is null");
            // Without an interface, the error follows the connection state: state 3 gives 104,
            // state 1 gives 103, and 0 or any other value gives 102.
            switch (mIPCClient.getConnectionState()) {
                case 3:
                    return IPCResult.ofError(104);
                case 1:
                    return IPCResult.ofError(103);
                case 0:
                default:
                    return IPCResult.ofError(102);
            }
        }

        Bundle response = null;
        try {
            response = ipcInterface.publish(event.name, event.toBundle(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // A RemoteException leaves response null, so a failed binder call and a null reply from
        // the server both yield 401.
        if (response == null) {
            return IPCResult.ofError(401);
        }

        // Only the server's code is passed on, and Bundle.getInt gives 0 if the code is missing.
        // The result never carries data.
        return IPCResult.of(response.getInt("code"), null);
    }

    @Override
    public void onEvent(IPCEvent event) {
        Set<IPCEventListener> listeners;
        synchronized (mEventListenersMap) {
            // Listeners are looked up under the lock and called after it is released, so no
            // listener callback runs while the map is locked.
            listeners = mEventListenersMap.getValues(event.name);
        }

        if (listeners != null && listeners.size() > 0) {
            for (IPCEventListener l : listeners) {
                l.onEvent(event);
            }
        }
    }
}
