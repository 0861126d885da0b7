/*
 * Callbacks a LoginStateWatcher delivers; getLifecycleOwner scopes the watcher's LiveData
 * observation.
 */
package com.tencent.wecarflow.account;

import androidx.lifecycle.LifecycleOwner;

public interface LoginStateListener {

    void onLoginSuccess();

    void onLogoutSuccess();

    void onExpired(boolean expired);

    LifecycleOwner getLifecycleOwner();
}
