/*
 * Answers account questions by asking AccountManager, whose getWeCarAccount returns null, so
 * hasAccount gives false and getAccount gives null. The account-centre flag is a volatile boolean
 * that the screen sets.
 */
package com.tencent.wecarbase.account;

import android.content.Context;

import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.model.WeCarAccount;

/**
 * Whether a WeCar account is there and whether the account centre shows.
 */
public final class AccountStateManager {
    private volatile boolean mAccountCenterShowing;

    private AccountStateManager() {
    }

    public static AccountStateManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean hasAccount() {
        return AccountManager.getInstance().getWeCarAccount() != null;
    }

    public WeCarAccount getAccount(Context context) {
        return AccountManager.getInstance().getWeCarAccount();
    }

    public void setAccountCenterShowing(Context context, boolean showing) {
        // Volatile, so a read on another thread sees the latest value.
        mAccountCenterShowing = showing;
    }

    public boolean isAccountCenterShowing() {
        return mAccountCenterShowing;
    }

    private static final class Holder {
        private static final AccountStateManager INSTANCE = new AccountStateManager();
    }
}
