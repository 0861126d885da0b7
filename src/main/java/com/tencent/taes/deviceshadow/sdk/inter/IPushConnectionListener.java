/*
 * Callback told when the push connection goes up or down.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

public interface IPushConnectionListener {
    void onConnectionChanged(boolean connected);
}
