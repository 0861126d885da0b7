/*
 * Holder singleton in which every account path ends without a server. Config calls go through one
 * helper that answers onResult at once, the callback form of getWeCarAccount answers onError, and
 * the session and removal calls only log. It keeps an application context and a registration
 * count; register initialises on first use, and destroy resets both.
 */
package com.tencent.wecarbase.client;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.wecarbase.ConfigCallback;
import com.tencent.wecarbase.IAccountCallback;
import com.tencent.wecarbase.model.TxAccount;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * Client of the WeCar account. The sign-in service is outside this app, so no account is ever
 * signed in: the account reads as null, account requests fail with ERROR_NOT_LOGIN, and the
 * account-bound config requests answer ERROR_NOT_LOGIN.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    public static final int ERROR_NOT_LOGIN = -1;

    private Context mContext;
    private int mRegisterCount;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held after it closes; null clears the stored context.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void destroy() {
        mContext = null;
        mRegisterCount = 0;
    }

    /** Makes sure the client is ready before a screen uses it. */
    public void prepare() {
        LogUtils.d(TAG, "prepare, inited=" + (mContext != null));
    }

    public synchronized void register(Context context) {
        // Lazy init: when init was never called, the first register supplies the context.
        if (mContext == null) {
            init(context);
        }
        // Synchronized with unregister so concurrent counts are not lost. Each register should be
        // matched by an unregister, and extra unregisters keep the count at zero instead of going
        // negative.
        mRegisterCount++;
    }

    public synchronized void unregister(Context context) {
        if (mRegisterCount > 0) {
            mRegisterCount--;
        }
    }

    /** Drops what the last screen left behind. */
    public void clear() {
        LogUtils.d(TAG, "clear");
    }

    /** @return the signed-in account, or null when none is signed in. */
    public WeCarAccount getWeCarAccount() {
        return null;
    }

    public void getWeCarAccount(IAccountCallback callback) {
        // A null callback is ignored; otherwise the error is delivered right away on the calling
        // thread.
        if (callback == null) {
            return;
        }
        try {
            callback.onError(ERROR_NOT_LOGIN);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getWeCarAccount failed:", e);
        }
    }

    /** @return the nonce of the account session; 0 without a session. */
    public long getNonce() {
        return 0;
    }

    public void updateSessionKey(String sessionKey, long nonce) {
        LogUtils.d(TAG, "updateSessionKey ignored: not logged in");
    }

    public void removeBindAccount(String tag, TxAccount txAccount) {
        LogUtils.d(TAG, "removeBindAccount ignored: not logged in, tag=" + tag);
    }

    public void removeWeCarAccount() {
        LogUtils.d(TAG, "removeWeCarAccount: not logged in");
    }

    public void getProductConfigByKey(String appName, String appVer, String key, ConfigCallback callback) {
        answerNotLoggedIn(callback);
    }

    public void getUserConfigByKey(String key, ConfigCallback callback) {
        answerNotLoggedIn(callback);
    }

    public void setUserConfig(String key, String value, ConfigCallback callback) {
        answerNotLoggedIn(callback);
    }

    /**
     * Shared by the three config requests: answers ERROR_NOT_LOGIN (-1) at once, on the caller's
     * thread.
     */
    private void answerNotLoggedIn(ConfigCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(ERROR_NOT_LOGIN);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "config callback failed:", e);
        }
    }

    private static final class Holder {
        private static final AccountManager INSTANCE = new AccountManager();
    }
}
