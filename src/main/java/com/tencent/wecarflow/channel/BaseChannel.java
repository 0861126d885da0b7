/*
 * Default IChannel overrides that return the speech id, app id and app secret they receive
 * unchanged, so subclasses override them only to substitute values.
 */
package com.tencent.wecarflow.channel;

public abstract class BaseChannel implements IChannel {

    @Override
    public String getSpeechId(String speechId) {
        return speechId;
    }


    @Override
    public String getAppId(String appId) {
        return appId;
    }

    @Override
    public String getAppSecret(String appSecret) {
        return appSecret;
    }

}
