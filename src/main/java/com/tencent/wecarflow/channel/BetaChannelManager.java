/*
 * Channel manager whose init is intentionally empty and performs no setup.
 */
package com.tencent.wecarflow.channel;

public class BetaChannelManager extends BaseChannelManager {

    public BetaChannelManager() {
    }

    public void init() {

    }
}
