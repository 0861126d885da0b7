/*
 * Gives an empty body to each shown account event callback, so a caller can subclass it and
 * override only the events it needs. The Keep annotation stops code shrinking from removing or
 * renaming the class, so it stays reachable by name.
 */
package com.tencent.taes.account.dialog;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IExAccountClientEventListener;

@Keep
public class AccountClientEventAdapterListener implements IExAccountClientEventListener {
    @Override
    public void onWeCarIdChanged(WeCarAccount oldWeCarAccount, WeCarAccount newWeCarAccount) {

    }

    @Override
    public void onWeCarIdRegistered(WeCarAccount weCarAccount) {

    }

    @Override
    public void onAuthChanged(boolean b, String s) {

    }

    @Override
    public void onWXAccountBind(TxAccount txAccount) {

    }

    @Override
    public void onWXAccountUnbind(TxAccount txAccount) {

    }


    @Override
    public void onWXAccountBindError() {

    }

    @Override
    public void onWXAccountUpdate(TxAccount oldAccount, TxAccount newAccount) {

    }

    @Override
    public void onWXTicketUpdate(String s, String s1) {

    }

    @Override
    public void onScanQrCode() {

    }

    @Override
    public void onWXRenewalSuccess() {

    }
}
