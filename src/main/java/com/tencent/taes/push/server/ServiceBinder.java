package com.tencent.taes.push.server;

import android.os.Binder;

/**
 * Local binder that hands in-process callers the PushService instance directly.
 */
public class ServiceBinder extends Binder {

    private PushService service;

    ServiceBinder(PushService s) {
        service = s;
    }

    public PushService getService() {
        return service;
    }

    void onDomainChanged(String domain) {
        // Intentionally does nothing.
    }
}
