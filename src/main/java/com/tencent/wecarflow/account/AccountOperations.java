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
     * Both values are passed through as given: serviceId as the bind request's service id and
     * isBindWithLogin as its bind-with-login flag.
     */
    public abstract void wxLogin(Context context, int serviceId, boolean isBindWithLogin);
    public abstract void showError(int code, String message);
}
