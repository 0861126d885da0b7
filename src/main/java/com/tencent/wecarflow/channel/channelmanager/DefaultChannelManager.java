/*
 * No-op channel manager: init installs no hooks and does nothing.
 */
package com.tencent.wecarflow.channel.channelmanager;

public class DefaultChannelManager extends BaseChannelManager {

    @Override
    public void init() {

    }
}
