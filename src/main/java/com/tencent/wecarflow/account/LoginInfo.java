/*
 * A plain carrier of a login state and its trigger source. Its fields are public, and only
 * triggerSource is fixed at construction.
 */
package com.tencent.wecarflow.account;

import com.tencent.taes.remote.api.account.bean.TriggerSource;

/**
 * A login or expiry change as handed from an AccountStateListener to a handler: whether the user
 * is logged in and what triggered the change.
 */
public class LoginInfo {
    public boolean isLogin;
    /**
     * The constructor never sets this, so it stays false until a handler assigns it.
     */
    public boolean isValid;
    public final TriggerSource triggerSource;

    public LoginInfo(boolean isLogin, TriggerSource triggerSource) {
        this.isLogin = isLogin;
        this.triggerSource = triggerSource;
    }
}
