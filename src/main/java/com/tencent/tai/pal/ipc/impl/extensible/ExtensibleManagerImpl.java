/*
 * Passes extension calls, a Bundle in and a Bundle out, to the IExtensibleApi proxy through call.
 * Every message from the service's single mRemoteListener is relayed to all local
 * ExtensibleListeners. The listener set is built with the calls that add and remove that remote
 * listener, and it registers again on each api connection.
 */
package com.tencent.tai.pal.ipc.impl.extensible;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tai.pal.api.extensible.IExtensibleApi;
import com.tencent.tai.pal.client.PALExtensibleManager;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

/**
 * The client's extensible manager, served by the PAL service's IExtensibleApi.
 */
public final class ExtensibleManagerImpl extends ApiManager<IExtensibleApi> implements PALExtensibleManager {

    /**
     * Reads the set through getListeners() because a lambda in a field initializer cannot name
     * mListeners, which is declared below it.
     */
    private final IExtensibleApi.OnExtensibleListener mRemoteListener = msg -> {
        for (ExtensibleListener l : getListeners()) {
            l.onExtensibleMsg(msg);
        }
    };

    private final Listeners<ExtensibleListener> mListeners = new Listeners<>(
            api -> {
                api.registerExtensibleListener(mRemoteListener);
                return null;
            },
            api -> {
                api.unregisterExtensibleListener(mRemoteListener);
                return null;
            });

    public ExtensibleManagerImpl(Context context, IPCAppClient client) {
        super(context, client, IExtensibleApi.class, "extensible");
    }

    private Listeners<ExtensibleListener> getListeners() {
        return mListeners;
    }

    @Override
    protected void onApiConnected() {
        mListeners.registerAgain();
    }

    @Override
    public Bundle callExtensibleApi(Bundle param) {
        // Null is given to call as the default result.
        return call("callExtensibleApi", null, api -> api.callExtensibleApi(param));
    }

    @Override
    public void registerExtensibleListener(ExtensibleListener listener) {
        mListeners.addListener(listener);
    }

    @Override
    public void unregisterExtensibleListener(ExtensibleListener listener) {
        mListeners.removeListener(listener);
    }
}
