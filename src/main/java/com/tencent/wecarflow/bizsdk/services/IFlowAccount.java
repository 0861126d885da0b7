/*
 * Contract for the account service: query login and expiry state, trigger login, re-login or
 * logout, read the nickname and avatar URL, and add or remove listeners told of online and expiry
 * changes.
 */
package com.tencent.wecarflow.bizsdk.services;

import android.content.Context;

import com.tencent.taes.base.api.INoProguard;

public interface IFlowAccount extends INoProguard {
    boolean isAlreadyLogin();

    boolean isLoginExpired();

    void login(Context context);

    void reLoginWhenIllegal(Context context);

    void reLoginWhenExpired();

    void logout(Context context);

    String getNickName();

    String getAvatarUrl();

    interface ILoginStatusListener {
        void onLoginChanged(boolean isOnline);

        void onExpireChanged(boolean isExpire);
    }

    void addLoginListener(ILoginStatusListener l);

    void removeLoginListener(ILoginStatusListener l);

}
