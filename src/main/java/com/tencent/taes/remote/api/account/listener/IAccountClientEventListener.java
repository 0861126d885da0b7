/*
 * Callback for account changes: only the registration, wecar id change, bind and unbind methods
 * must be written, the others default to doing nothing.
 */
package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;

/** Changes of the car's account and of the user's account bound to it. */
public interface IAccountClientEventListener {

    void onWeCarIdRegistered(WeCarAccount weCarAccount);

    /**
     * Gets both the previous and the current account, so a listener can compare them.
     */
    void onWeCarIdChanged(WeCarAccount oldAccount, WeCarAccount newAccount);

    void onWXAccountBind(TxAccount txAccount);

    void onWXAccountUnbind(TxAccount txAccount);

    default void onWXAccountUpdate(TxAccount oldAccount, TxAccount newAccount) {
    }

    default void onWXTicketUpdate(String ticket, String token) {
    }

    /** The app's authorisation on the car changed (the form without the server's message). */
    default void onAuthChanged(boolean authorized) {
    }

    /** The app's authorisation on the car changed. */
    default void onAuthChanged(boolean authorized, String msg) {
    }
}
