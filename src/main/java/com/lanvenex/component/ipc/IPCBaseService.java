/*
 * Runs one IPCServer that every binding client shares, plus a companion client created in
 * onCreate, so the service's own modules and objects can be registered before any bind arrives.
 * onBind reads the client name from the intent's data and, if an access filter is installed,
 * checks it. It then hands out a fresh stub over the shared server. onDestroy disconnects the
 * companion client and then destroys it.
 */
package com.lanvenex.component.ipc;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.lanvenex.aiagent.base.d.Logger2;

/**
 * A service that hosts an IPC server. Each bind gets its own server interface, once the access
 * filter (if any) lets the client in; the service's own objects and modules go through the
 * companion client, which reaches the server by direct calls.
 */
public class IPCBaseService extends Service {
    private static final String TAG = "IPCBaseService";

    private final IPCServer mIPCServer = new IPCServer();
    private IPCCompanionClient mIPCCompanionClient;

    @Override
    public void onCreate() {
        super.onCreate();
        getIPCCompanionClient();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // This is the query parameter that IPCDirectClient.makeConnectIntent writes. Without data
        // the name is null, and the null still reaches the filter.
        String clientName = data == null ? null : data.getQueryParameter("clientName");
        IServiceAccessFilter filter = ServiceAccessFilterHolder.getInstance().getServiceAccessFilter();
        // The intent, the client name and the calling uid must all pass. With no filter installed,
        // every bind is accepted.
        if (filter != null && (!filter.isLegalAccess(intent) || !filter.isLegalAccess(clientName)
                || !filter.isLegalAccess(Binder.getCallingUid()))) {
            Logger2.warn(TAG, "refuse bind of " + clientName);
            // A null binder gives the binding side no server interface.
            return null;
        }
        return new IPCServerInterfaceStub(mIPCServer, clientName);
    }

    @Override
    public void onDestroy() {
        // Disconnect runs before destroy because destroy clears the client's maps and listener.
        // Nulling the field lets a later getIPCCompanionClient build a new client.
        if (mIPCCompanionClient != null) {
            mIPCCompanionClient.disconnect();
            mIPCCompanionClient.destroy();
            mIPCCompanionClient = null;
        }
        super.onDestroy();
    }

    /**
     * Synchronized so that concurrent first calls create and connect only one companion client.
     * That client is connected with no intent and no listener.
     */
    public synchronized IPCClient getIPCCompanionClient() {
        if (mIPCCompanionClient == null) {
            mIPCCompanionClient = new IPCCompanionClient(this, mIPCServer);
            mIPCCompanionClient.connect(null, null);
        }
        return mIPCCompanionClient;
    }

    /**
     * Where the service registers the modules and objects it offers.
     */
    public IIPCClient getIPCRegistry() {
        return getIPCCompanionClient();
    }
}
