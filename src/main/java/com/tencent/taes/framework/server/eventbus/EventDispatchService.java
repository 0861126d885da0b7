/*
 * Routes IPC events between clients identified by a client string. subscribe and unsubscribe
 * record which clients want each event name, and registerEventListener attaches a client's remote
 * callbacks. publish delivers an event either back to the sender's own callbacks or to every
 * client subscribed to its name. Subscription changes and each per-client broadcast are serialized
 * on this object's monitor. A client receives non-direct events only if it both subscribed and
 * registered a listener under the same client string.
 */
package com.tencent.taes.framework.server.eventbus;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.taes.Log;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.listener.IPCEventListener;
import com.tencent.taes.framework.remote.IEventDispatchService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventDispatchService extends IEventDispatchService.Stub {
    private final String TAG = "EventDispatchService";

    /**
     * Maps an event name to its subscribed client strings; values are kept as a set, so
     * subscribing twice under one name leaves a single entry.
     */
    private final MultiValueMap<String, String> mEvent2ClientsMap = new MultiValueMap<String, String>();

    /**
     * Maps a client string to its remote callbacks; one client may register several listeners, and
     * each broadcast reaches all of them.
     */
    private Map<String, RemoteCallbackList<IPCEventListener>> mEventListener = new HashMap<>();

    /**
     * A RemoteCallbackList allows only one broadcast at a time, so this is synchronized and every
     * path after beginBroadcast reaches finishBroadcast.
     */
    private synchronized void notifyEventChange(String client, IPCEvent ttsInfo) {
        RemoteCallbackList<IPCEventListener> rcl = mEventListener.get(client);
        if (rcl == null) {
            return;
        }

        int N = rcl.beginBroadcast();
        if (N == 0) {
            rcl.finishBroadcast();
            return;
        }
        for (int i = 0; i < N; i++) {
            try {
                IPCEventListener callback = rcl.getBroadcastItem(i);
                callback.onEvent(ttsInfo);
            } catch (Exception e) {
                Log.e(TAG, "notifyClientsTtsInfoChanged exception caught", e);
                e.printStackTrace();
            }
        }

        rcl.finishBroadcast();
    }

    @Override
    public void publish(String from, IPCEvent event, boolean onlyFrom) throws RemoteException {
        Log.i(TAG, "publish event: " + event.name + " from " + from + "  " + event.msg + "  isDirect:" + onlyFrom);
        // With onlyFrom set, the event goes to the publisher's own listeners and subscriptions are
        // ignored.
        if (onlyFrom) {
            notifyEventChange(from, event);
        } else {
            Set<String> clients;
            synchronized (this) {
                // getValues can hand back the map's internal set, so it is copied under the lock;
                // delivery then iterates the copy outside the lock, and a concurrent subscribe or
                // unsubscribe cannot change the set being walked.
                Set<String> live = mEvent2ClientsMap.getValues(event.name);
                clients = live == null ? null : new HashSet<String>(live);
            }
            if (clients != null && clients.size() > 0) {
                for (String c : clients) {
                    notifyEventChange(c, event);
                }
            }
        }
    }

    @Override
    public void registerEventListener(String from, IPCEventListener l) throws RemoteException {
        if (mEventListener.containsKey(from)) {
            mEventListener.get(from).register(l);
        } else {
            RemoteCallbackList<IPCEventListener> rcl = new RemoteCallbackList<IPCEventListener>();
            rcl.register(l);
            mEventListener.put(from, rcl);
        }
    }

    @Override
    public synchronized void subscribe(String from, String event, Bundle b) {
        Log.i(TAG, "subscribe event: " + event + " from " + from);
        mEvent2ClientsMap.add(event, from);
    }

    @Override
    public synchronized void unsubscribe(String from, String event, Bundle b) throws RemoteException {
        Log.i(TAG, "unsubscribe event: " + event + " from " + from);
        mEvent2ClientsMap.remove(event, from);
    }

}
