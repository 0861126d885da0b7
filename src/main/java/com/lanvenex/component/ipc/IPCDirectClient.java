/*
 * Builds an explicit bind intent whose data carries this client's name, then reuses IPCClient's
 * connection logic. IPCBaseService.onBind reads that name back from the "clientName" query
 * parameter for its access filter and its server stub.
 */
package com.lanvenex.component.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * A client that binds straight to a given server component instead of the app's router.
 */
public class IPCDirectClient extends IPCClient {

    public IPCDirectClient(@NonNull Context context) {
        super(context);
        // Set after super because the field is initialized in the superclass.
        mTag = "IPCDirectClient";
    }

    public static Intent makeConnectIntent(ComponentName serverComponentName, String clientName) {
        Intent intent = new Intent("connectServer");
        intent.setComponent(serverComponentName);
        intent.setData(Uri.parse("txaiagent://ktcp.ipc.server?action=connectServer&clientName=" + clientName));
        return intent;
    }

    public void connect(ComponentName serverComponentName, IPCConnection.Listener listener) {
        // name() is already set by the superclass constructor, for example "app:worker#1".
        connect(makeConnectIntent(serverComponentName, name()), listener);
    }
}
