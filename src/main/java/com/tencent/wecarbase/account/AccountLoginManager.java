/*
 * Process-wide holder of the last login type and app type passed to refreshLoginState. The
 * volatile fields let readers on any thread see the latest values. notifyFinished only logs and
 * changes no state.
 */
package com.tencent.wecarbase.account;

import com.tencent.wecarbase.utils.LogUtils;

/**
 * Keeps the login state that the account events report (login type and app type; 0, 0 when
 * signed out) and notes when the account centre finishes.
 */
public final class AccountLoginManager {
    private static final String TAG = "AccountLoginManager";
    private volatile int mLoginType;
    private volatile int mAppType;

    private AccountLoginManager() {
    }

    public static AccountLoginManager getInstance() {
        return Holder.INSTANCE;
    }

    public void refreshLoginState(int loginType, int appType) {
        LogUtils.d(TAG, "refreshLoginState loginType=" + loginType + " appType=" + appType);
        mLoginType = loginType;
        mAppType = appType;
    }

    public void notifyFinished(int loginType, int appType) {
        LogUtils.d(TAG, "notifyFinished loginType=" + loginType + " appType=" + appType);
    }

    public int getLoginType() {
        return mLoginType;
    }

    public int getAppType() {
        return mAppType;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance, and JVM class initialisation
     * yields one instance even when the first calls come at the same time.
     */
    private static final class Holder {
        private static final AccountLoginManager INSTANCE = new AccountLoginManager();
    }
}
