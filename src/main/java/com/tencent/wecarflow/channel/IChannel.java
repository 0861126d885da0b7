/*
 * Contract for channel setup, optionally with a completion callback, plus device, channel, vehicle
 * and app credential lookups.
 */
package com.tencent.wecarflow.channel;

public interface IChannel {


    void init();

    void init(ChannelManagerWrapper.ChannelManagerInitCallback initCallback);

    String getDeviceId();

    String getChannel(String defChannel);

    String getVehicleId();

    String getAppId(String appId);

    String getAppSecret(String appSecret);

}
