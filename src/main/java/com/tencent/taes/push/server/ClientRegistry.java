/*
 * Keeps registered Client objects in a concurrent set and looks them up by app id or by target, so
 * listeners and messages can be routed to them. Every lookup walks the whole set.
 */
package com.tencent.taes.push.server;

import android.text.TextUtils;

import com.tencent.taes.push.PushLogger;
import com.tencent.wecarbase.cloud.IPushMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ClientRegistry {

    private static final String TAG = "b";

    /**
     * Backed by a ConcurrentHashMap, so the loops below do not throw
     * ConcurrentModificationException while clients are added on another thread.
     */
    private Set<Client> clients = Collections.newSetFromMap(new ConcurrentHashMap<Client, Boolean>());


    public void addClient(Client client) {
        clients.add(client);

        // Finds the first client with this app id in set iteration order, which may be an earlier
        // registration, and copies the new client's system-message flag onto it.
        Client oldClient = getClientByAppId(client.getAppId());
        if (oldClient != null) {
            oldClient.isReceiveSysMSg = client.isReceiveSysMSg;
        }
    }

    public synchronized List<Client> getClientsByTarget(String target) {
        List<Client> clientList = new ArrayList<Client>();
        // An empty or null target yields null rather than an empty list, so callers must check for
        // both.
        if (TextUtils.isEmpty(target)) {
            return null;
        } else {
            for (Client client : clients) {
                if (target.equals(client.getTarget())) {
                    clientList.add(client);
                }
            }
        }
        return clientList;
    }


    public void unregisterMessageListener(String appId) {
        Client client = getClientByAppId(appId);
        if (client != null) {
            client.setPushMessageListener(null);
        }
    }

    public void setMessageListener(String appId, IPushMessageListener listener) {
        Client client = getClientByAppId(appId);
        if (client != null) {
            client.setPushMessageListener(listener);
        } else {
            PushLogger.error(TAG, "registerMessageListener client == null");
        }
    }

    public Client getClientByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        for (Client appModel : clients) {
            if (appId.equals(appModel.getAppId())) {
                return appModel;
            }
        }
        return null;
    }
}
