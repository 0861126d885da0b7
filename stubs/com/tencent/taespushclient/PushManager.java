// Stand-in for the TAES push client (it binds the push host's dispatch service). No push host
// is bound here, so no message arrives; listeners are only kept.
package com.tencent.taespushclient;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final List<PushDispatchListener> listeners = new CopyOnWriteArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String hostPackage, String serviceAction) {
    }

    public void registerPushDispatchListener(PushDispatchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterPushDispatchListener(PushDispatchListener listener) {
        listeners.remove(listener);
    }
}
