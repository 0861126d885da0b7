/*
 * Read-only account source that the push code queries from its host; PushManager keeps the
 * instance passed to init.
 */
package com.tencent.taes.push.mqtt;

import com.tencent.taes.remote.api.account.bean.WeCarAccount;

/**
 * Account data that the push service reads from its host; each getter answers null (the nonce
 * -1) while no account is known.
 */
public interface IAccountCallBack {
    String getWeCarId();

    String getSessionKey();

    String getUserId();

    String getNickName();

    long getNonce();

    String getChannel();

    WeCarAccount getWeCarAccount();
}
