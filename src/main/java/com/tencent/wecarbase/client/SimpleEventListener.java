/*
 * Adapter implementing AccountEventListener with every method empty, so a subclass overrides only
 * the account events it cares about and silently ignores the rest.
 */
package com.tencent.wecarbase.client;

import com.tencent.wecarbase.model.TxAccount;
import com.tencent.wecarbase.model.WeCarAccount;

/**
 * 账号变化监听器的实现类，用于监听账号信息变化
 */
public class SimpleEventListener implements AccountEventListener {

    @Override
    public void onWeCarIdChanged(WeCarAccount oldWecarAcc, WeCarAccount newWecarAcc) {

    }

    @Override
    public void onWXAccountUpdate(TxAccount oldWXAcc, TxAccount newWXAcc) {

    }

    @Override
    public void onWXAccountBind(TxAccount wxAcc) {

    }

    @Override
    public void onWXAccountUnbind(TxAccount wxAcc) {

    }

    @Override
    public void onWXBindActivityOpenOrClose(boolean isShow) {

    }

    @Override
    public void onQQAccountUpdate(String oldOpenId, TxAccount oldQQAcc, TxAccount newQQAcc) {

    }

    @Override
    public void onQQAccountBind(String appId, TxAccount qqAcc) {

    }

    @Override
    public void onQQAccountUnbind(String appId, TxAccount qqAcc) {

    }

    public void onFeedBackCenterOpenOrClose(boolean isShow) {

    }

    @Override
    public void onWeCarIdRegistered(WeCarAccount weCarAccount) {

    }

    @Override
    public void onAuthChanged(boolean authed) {

    }
}
