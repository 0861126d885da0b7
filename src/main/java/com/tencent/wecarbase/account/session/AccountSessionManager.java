/*
 * Process-wide singleton of volatile fields, each set and read on its own by the account screens.
 * No method checks one field against another, so callers keep them consistent. The logged-in flag
 * changes only through onLogin and onLogout, which log the from and refer values set earlier.
 */
package com.tencent.wecarbase.account.session;

import com.tencent.wecarbase.utils.LogUtils;

/**
 * The account centre's session: who opened it (package, from, refer), whether it shows, and
 * whether a user is signed in. The sign-in service is outside this app, so nothing signs in here
 * unless a login event arrives; WeChat is never bound.
 */
public final class AccountSessionManager {
    private static final String TAG = "AccountSessionManager";
    /**
     * Caller identity of the current session. Each is null until set and kept until overwritten,
     * so a new session should set all three.
     */
    private volatile String mPkgName;
    private volatile String mFrom;
    private volatile String mRefer;
    private volatile boolean mActive;
    private volatile boolean mResumed;
    private volatile boolean mLoggedIn;

    private AccountSessionManager() {
    }

    public static AccountSessionManager getInstance() {
        return Holder.INSTANCE;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getRefer() {
        return mRefer;
    }

    public void setRefer(String refer) {
        mRefer = refer;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }

    public void resume() {
        mResumed = true;
    }

    public void pause() {
        mResumed = false;
    }

    public void onLogin() {
        // Logs the caller values as they stand at login, so set them before calling onLogin if the
        // log should show them.
        LogUtils.d(TAG, "onLogin from=" + mFrom + " refer=" + mRefer);
        mLoggedIn = true;
    }

    public void onLogout() {
        LogUtils.d(TAG, "onLogout from=" + mFrom + " refer=" + mRefer);
        mLoggedIn = false;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    /** WeChat binding goes through the outside sign-in service, so it is never bound here. */
    public boolean isWxBound() {
        return false;
    }

    private static final class Holder {
        private static final AccountSessionManager INSTANCE = new AccountSessionManager();
    }
}
