/*
 * Receives account events: expiry turning on or off, login turning on or off (each with its
 * trigger source), and the bind activity opening or closing.
 */
package com.tencent.wecarflow.account;

import com.tencent.taes.remote.api.account.bean.TriggerSource;

public interface AccountStateListener {
    void onExpireChanged(boolean isExpire, TriggerSource source);

    void onWXBindActivityOpenOrClose(boolean isOpen);

    void onLoginChanged(boolean isLoggedIn, TriggerSource source);
}
