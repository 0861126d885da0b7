/*
 * Exposes the app's router server and builds the intent a client binds with to reach it.
 */
package com.lanvenex.component.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app's own IPC server, through which the clients of its processes (IPCClientManager) reach
 * each other.
 */
public class IPCRouterService extends IPCBaseService {

    /**
     * Points the intent at this service's component in the given context and leaves the rest of
     * the intent, including the client name, to IPCDirectClient.
     */
    public static Intent makeConnectIntent(Context context, String clientName) {
        return IPCDirectClient.makeConnectIntent(new ComponentName(context, IPCRouterService.class), clientName);
    }
}
