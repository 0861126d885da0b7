package com.tencent.wecarflow.account;

import android.content.Context;

import com.tencent.wecarflow.common.LoginFrom;

/**
 * Account UI actions that each platform implementation must provide.
 */
public abstract class AccountOperations {
    public abstract void launchLogin(Context context, LoginFrom loginFrom);
    public abstract void refresh(Context context, LoginFrom loginFrom);
    public abstract void qqLogin(Context context, int serviceId);
    public abstract void showBinding(Context context, int serviceId);
    public abstract void showRegister(Context context, int serviceId);
    /**
     * keyflag is passed through as given. isBind chooses between the bind and unbind direction.
     */
    public abstract void launchAction(Context context, int keyflag, boolean isBind);
    public abstract void showError(int code, String message);
}
