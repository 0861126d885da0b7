/*
 * Routes incoming push messages along three paths. Domain and global listeners are notified on a
 * TaskRunner task. Targeted messages go to matching clients from the ClientRegistry, or to a
 * package broadcast when none match. The listener collections are concurrent, so registration can
 * run while a dispatch iterates. Each domain or global listener call sits in its own catch, so one
 * failing listener does not stop the rest.
 */
package com.tencent.taes.push.server;

import android.content.Context;

import com.tencent.taes.push.PushLogger;
import com.tencent.taes.remote.api.push.IPushDispatchListener;
import com.tencent.taiutils.TaskRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushDispatcher {
    private static final String TAG = "c";
    private Context context;

    private BroadcastSender broadcaster;

    private ClientRegistry clientRegistry;

    private List<IPushDispatchListener> globalListeners;
    private Map<String, List<IPushDispatchListener>> domainListeners;

    public PushDispatcher(ClientRegistry clientRegistery, Context context) {
        this.clientRegistry = clientRegistery;
        this.broadcaster = new BroadcastSender(context);
        this.context = context;
        // Dispatch iterates these while listeners are added or removed on other threads, and each
        // iteration sees a snapshot of its list.
        domainListeners = new ConcurrentHashMap<>();
        globalListeners = new CopyOnWriteArrayList<>();
    }

    private void dispatchDefaultMsg(String domain, String msg) {
        // If a domain has no list, or its list is empty, the message is only logged and then
        // dropped.
        List<IPushDispatchListener> listeners = domainListeners.get(domain);
        if (listeners != null && listeners.size() > 0) {
            PushLogger.debug(TAG, "#dispatchDefaultMsg listeners.size = " + listeners.size());
            for (IPushDispatchListener listener : listeners) {
                try {
                    // Runs on the TaskRunner thread through postDefaultMsg; an exception is logged
                    // and the loop moves on to the next listener.
                    listener.onMessageReceived(msg);
                } catch (Exception e) {
                    PushLogger.errorWithThrowable(TAG, "#dispatchDefaultMsg", e);
                }
            }
        } else {
            PushLogger.debug(TAG, "<<dispatchDefaultMsg error>> listeners= " + listeners);
        }

        PushLogger.debug(TAG, "deliverMessage  dispatchDefaultMsg end");
    }

    /**
     * The per-domain list is a copy-on-write list and the get-then-put is guarded, so concurrent
     * adds for a new domain keep every listener.
     */
    public void addDomainListener(String domain, IPushDispatchListener listener) {
        List<IPushDispatchListener> listeners;
        synchronized (domainListeners) {
            listeners = domainListeners.get(domain);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                domainListeners.put(domain, listeners);
            }
        }
        listeners.add(listener);
    }

    public void removeDomainListener(String domain, IPushDispatchListener listener) {
        // The per-domain list stays in the map even after it becomes empty, and a later add reuses
        // it.
        List<IPushDispatchListener> listeners = domainListeners.get(domain);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void removeGlobalListener(IPushDispatchListener listener) {
        globalListeners.remove(listener);
    }

    private void dispatchTaiMessage(String target, String msg) {
        PushLogger.debug(TAG, "#dispatchTaiMessage MqttMessageReceiver target = " + target);

        // getClientsByTarget returns null for an empty target, so both null and an empty list lead
        // to the broadcast fallback below.
        List<Client> clientList = clientRegistry.getClientsByTarget(target);

        if (clientList != null && clientList.size() > 0) {
            PushLogger.error(TAG, "#dispatchTaiMessage listener size = " + clientList.size());
            for (Client client : clientList) {
                PushLogger.error(TAG, "#dispatchTaiMessage Client " + client);

                // Unlike the listener paths, this runs synchronously on the caller's thread, with
                // no catch around it.
                client.onMessageReceived(msg, context, broadcaster);
            }
        } else {
            PushLogger.error(TAG, "#dispatchTaiMessage MqttMessageReceiver clientList is empty, sendStaticBrocast");
            // With no registered client, the target string is used directly as the package name of
            // the broadcast.
            broadcaster.sendStaticBroadcast(msg, target);
        }
    }

    public void addGlobalListener(IPushDispatchListener listener) {
        globalListeners.add(listener);
    }

    public void dispatchTaiMessageToTargets(List<String> targetList, String msg) {
        if (targetList == null) {
            PushLogger.error(TAG, "dispatchTaiMessage  targetList == null");
            return;
        }
        PushLogger.debug(TAG, "dispatchTaiMessage  MqttMessageReceiver targetList " + targetList.size());
        // Targets are handled in list order, and a target that appears twice receives the message
        // twice.
        for (String target : targetList) {
            dispatchTaiMessage(target, msg);
        }
    }

    public void postDefaultMsg(String domain, String msg) {
        // The message is dispatched asynchronously on TaskRunner, so this returns before any
        // listener runs.
        TaskRunner.post(() -> dispatchDefaultMsg(domain, msg));
    }

    public void postMockPushMsg(String msg) {
        TaskRunner.post(()-> dispatchMockPushMsg(msg));
    }

    private void dispatchMockPushMsg(String msg) {
        // Mock messages reach only the global listeners; domain listeners are not consulted.
        if (globalListeners.size() > 0) {
            PushLogger.debug(TAG, "#dispatchMockPushMsg listener size = " + globalListeners.size());
            for (IPushDispatchListener listener : globalListeners) {
                try {
                    listener.onMessageReceived(msg);
                } catch (Exception e) {
                    PushLogger.errorWithThrowable(TAG, "#dispatchMockPushMsg", e);
                }
            }
        } else {
            PushLogger.debug(TAG, "#dispatchMockPushMsg mockMessageListeners empty");
        }
    }
}
