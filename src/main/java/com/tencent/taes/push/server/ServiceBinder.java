package com.tencent.taes.push.server;

import android.os.Binder;

import com.tencent.taes.push.TaiPushService;

/**
 * Local binder that hands in-process callers the TaiPushService instance directly.
 */
public class ServiceBinder extends Binder {

    private TaiPushService service;

    ServiceBinder(TaiPushService s) {
        service = s;
    }

    public TaiPushService getService() {
        return service;
    }

    void onDomainChanged(String domain) {
        // Intentionally does nothing.
    }
}
