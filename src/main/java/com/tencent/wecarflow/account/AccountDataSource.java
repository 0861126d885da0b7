/*
 * Declares the account UI hooks as abstract methods and routes the public open and query calls
 * onto them. A subclass therefore implements only the five hooks.
 */
package com.tencent.wecarflow.account;

/**
 * The app's own account UI, set on AccountProxy in place of the remote account dialogs. The
 * account manager asks it to show, refresh or dismiss the dialogs; a subclass decides which
 * dialog each state gets.
 */
public abstract class AccountDataSource {

    public abstract void dismissDialog();

    public abstract boolean isDialogShowing();

    public abstract void showDeleteAccountUi();

    public abstract void onLoginStateChanged();

    public abstract void onAccountUpdated();

    /**
     * Delegates straight to the subclass, so the result is whatever state the subclass tracks.
     */
    public boolean isShowing() {
        return isDialogShowing();
    }

    /**
     * Opening the login dialog goes through the login-state hook, so the subclass picks the dialog
     * from the current state.
     */
    public void openLoginDialog() {
        onLoginStateChanged();
    }

    /**
     * The refresh-code request is served by the account-updated hook, not by a dialog method of
     * its own.
     */
    public void openRefreshCodeDialog() {
        onAccountUpdated();
    }

    public void openDeleteDialog() {
        showDeleteAccountUi();
    }
}
