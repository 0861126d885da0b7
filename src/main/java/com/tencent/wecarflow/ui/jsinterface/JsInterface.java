/*
 * Lifecycle callbacks plus a single entry point for events sent from a script page.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.hippy.HippyUserEvent;

public interface JsInterface {

    void onDestroy();

    void onCreate();

    void onResume();

    void onPause();

    void onUserEvent(HippyUserEvent event);
}
