/*
 * Each request method posts a failure to the main looper, where it reaches the callback with the
 * request's flag and the type given to init; init itself fires an account request. destroy drops
 * the callback and removes every posted runnable, so no answer arrives after it. start and stop
 * only set a flag that appears in the log.
 */
package com.tencent.wecarbase.account.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wecarbase.account.callback.AccountRequestCallback;
import com.tencent.wecarbase.account.request.AccountException;
import com.tencent.wecarbase.model.TxAccount;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * Drives the account centre: account state (101), logout (102), link (103) and unlink (104). The
 * sign-in service is outside this app and no WeCar id is registered, so every request answers
 * ERROR_NO_WECAR_ID on the main thread and no QQ account is bound.
 */
public class AccountPresenter {
    public static final int FLAG_ACCOUNT = 101;
    public static final int FLAG_LOGOUT = 102;
    public static final int FLAG_LINK = 103;
    public static final int FLAG_UNLINK = 104;
    private static final String TAG = "AccountPresenter";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AccountRequestCallback mCallback;
    private int mType;
    private String mPkgName;
    private boolean mStarted;

    /**
     * Returns this so the caller can chain start; the first answer comes after init returns,
     * because it is posted.
     */
    public AccountPresenter init(AccountRequestCallback callback, int type, String pkgName) {
        mCallback = callback;
        mType = type;
        mPkgName = pkgName;
        fail(FLAG_ACCOUNT);
        return this;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void destroy() {
        mCallback = null;
        // Passing null removes every pending runnable and message of this handler, not just one
        // kind.
        mMain.removeCallbacksAndMessages(null);
    }

    public void reload() {
        fail(FLAG_ACCOUNT);
    }

    public void logout() {
        fail(FLAG_LOGOUT);
    }

    public void link() {
        fail(FLAG_LINK);
    }

    public void unlink() {
        fail(FLAG_UNLINK);
    }

    /** @return the QQ account bound for the package; none without a signed-in user. */
    public TxAccount getTxAccount(String pkgName) {
        return null;
    }

    public void onLogoutSucceeded() {
        LogUtils.d(TAG, "onLogoutSucceeded pkg=" + mPkgName);
    }

    public void onRequestSucceeded() {
        LogUtils.d(TAG, "onRequestSucceeded pkg=" + mPkgName + " started=" + mStarted);
    }

    /**
     * Posting, even from the main thread, keeps the answer asynchronous, so a caller never
     * receives a callback while still inside init or a request method.
     */
    private void fail(final int flag) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs rather than when it is posted, so a destroy in
                // between suppresses the answer.
                AccountRequestCallback callback = mCallback;
                if (callback != null) {
                    callback.onRequestException(flag, mType,
                            new AccountException(AccountException.ERROR_NO_WECAR_ID));
                }
            }
        });
    }
}
