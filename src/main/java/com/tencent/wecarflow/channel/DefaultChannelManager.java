/*
 * Deprecated channel manager whose init performs no work at all.
 */
package com.tencent.wecarflow.channel;

@Deprecated
public class DefaultChannelManager extends BaseChannelManager {

    public DefaultChannelManager() {
    }

    public void init() {
    }
}
