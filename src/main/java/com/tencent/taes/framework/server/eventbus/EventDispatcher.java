/*
 * Keeps each event name's listener list in a concurrent map and mirrors the set of names to the
 * service manager's bus. attach registers one receiver and replays every known name. subscribe and
 * unsubscribe make remote calls only when a name gains its first listener or loses its last.
 * Incoming events, and published ones while unattached, go through deliver.
 */
package com.tencent.taes.framework.server.eventbus;

import android.os.RemoteException;

import com.tencent.taes.Log;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.listener.IPCEventListener;
import com.tencent.taes.framework.remote.IEventDispatchService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client's side of the framework event bus. Subscriptions are kept here and passed on to the
 * service manager's {@link IEventDispatchService} once it is attached; events it sends back reach
 * the listeners subscribed to their name. Before it is attached, published events go straight to
 * this client's own listeners.
 */
public class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
    private volatile IEventDispatchService service;
    /**
     * Sent as the client id in every remote call and stamped on events whose msg is empty; it
     * stays empty until attach.
     */
    private volatile String clientId = "";

    /**
     * The single listener registered with the bus for this client; it fans each incoming event out
     * to the local listeners.
     */
    private final IPCEventListener.Stub receiver = new IPCEventListener.Stub() {
        @Override
        public void onEvent(IPCEvent event) {
            deliver(event);
        }
    };

    /** Connects to the bus, registering this client and every subscription made so far. */
    public synchronized void attach(IEventDispatchService dispatchService, String client) {
        service = dispatchService;
        clientId = client;
        // Attaching null detaches: later publishes are delivered locally and no remote calls are
        // made.
        if (dispatchService == null) {
            return;
        }
        try {
            dispatchService.registerEventListener(client, receiver);
            // Replays subscriptions made before attach; a RemoteException stops the loop, leaving
            // the service set but the later names unsent.
            for (String event : listeners.keySet()) {
                dispatchService.subscribe(client, event, null);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "attach failed: " + e.getMessage());
        }
    }

    public synchronized void subscribe(String event, IEventListener listener) {
        if (event == null || listener == null) {
            return;
        }
        List<IEventListener> list = listeners.get(event);
        // For example, subscribe("a", l1) creates the list and calls service.subscribe,
        // subscribe("a", l2) only adds l2, and adding l1 again changes nothing.
        boolean first = list == null;
        if (first) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(event, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        if (first && service != null) {
            try {
                service.subscribe(clientId, event, null);
            } catch (RemoteException e) {
                Log.e(TAG, "subscribe " + event + " failed: " + e.getMessage());
            }
        }
    }

    public synchronized void unsubscribe(String event, IEventListener listener) {
        List<IEventListener> list = event == null ? null : listeners.get(event);
        if (list == null) {
            return;
        }
        list.remove(listener);
        // The remote unsubscribe is sent only when the last listener of the name is removed.
        if (list.isEmpty()) {
            listeners.remove(event);
            if (service != null) {
                try {
                    service.unsubscribe(clientId, event, null);
                } catch (RemoteException e) {
                    Log.e(TAG, "unsubscribe " + event + " failed: " + e.getMessage());
                }
            }
        }
    }

    public void publish(IPCEvent event) {
        if (event == null) {
            return;
        }
        if (event.msg == null || event.msg.isEmpty()) {
            // Fills msg with the client id when it is empty; this changes the caller's own event
            // object.
            event.msg = clientId;
        }
        // Reads the volatile field once, so a concurrent attach cannot change it between the null
        // check and the call.
        IEventDispatchService s = service;
        if (s == null) {
            deliver(event);
            return;
        }
        try {
            s.publish(clientId, event, false);
        } catch (RemoteException e) {
            Log.e(TAG, "publish " + event.name + " failed: " + e.getMessage());
        }
    }

    private void deliver(IPCEvent event) {
        List<IEventListener> list = listeners.get(event.name);
        if (list == null) {
            return;
        }
        for (IEventListener l : list) {
            try {
                l.onEvent(event);
            } catch (RuntimeException e) {
                Log.e(TAG, "listener of " + event.name + " failed", e);
            }
        }
    }
}
