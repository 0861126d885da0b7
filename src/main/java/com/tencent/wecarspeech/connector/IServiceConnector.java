/*
 * Contract for binding to a service by component name and reporting the binder, or its loss,
 * through a listener.
 */
package com.tencent.wecarspeech.connector;

import android.content.ComponentName;
import android.content.Context;

public interface IServiceConnector {
    void connect(Context context, ComponentName serviceCmp);

    void disconnect();

    interface IConnectionListener {
        void onConnected(Object binder);

        void onDisconnected();
    }
}
