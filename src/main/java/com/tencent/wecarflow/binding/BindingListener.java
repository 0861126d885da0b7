/*
 * Base class with empty default hooks for bind and unbind results, account-expiry notices and
 * binding-visibility changes; subclasses override only what they need and register with
 * BindingManager.
 */
package com.tencent.wecarflow.binding;

import com.tencent.wecarflow.network.ServerErrorMessage;

public abstract class BindingListener {

    private static final String TAG = "BindingListener";


    public static final int TYPE_LOADING_GET_SERVICES = 1;

    public static final int TYPE_LOADING_BIND_SERVICE = 2;

    public static final int TYPE_LOADING_UNBIND_SERVICE = 3;

    /**
     * Read by BindingManager: when true, the listener is dropped from the list right after it
     * receives a bind success or failure callback.
     */
    boolean shouldRemove;

    public BindingListener(boolean shouldRemove) {
        this.shouldRemove = shouldRemove;
    }

    public void onServiceBindSuccess(boolean isBind, int serviceId) {
    }

    public void onQqExpire() {
    }

    public void onWxExpire() {
    }

    public void onServiceBindFailed(ServerErrorMessage errorMessage, boolean bindOrUnbind, int serviceId) {
    }

    /**
     * Called by BindingManager.setBindingVisible with the new visibility flag.
     */
    public void update(boolean isBindingVisible) {

    }


}
