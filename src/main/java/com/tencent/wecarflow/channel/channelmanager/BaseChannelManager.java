/*
 * Base type that ChannelManagerWrapper creates by class name and then calls init on.
 */
package com.tencent.wecarflow.channel.channelmanager;

public abstract class BaseChannelManager {


    public abstract void init();
}
