/*
 * Channel manager whose init does nothing; all other behaviour comes from BaseChannelManager.
 */
package com.tencent.wecarflow.channel;

public class FangyitongChannelManager extends BaseChannelManager {

    private static final String TAG = "FangyitongChannelManager";

    @Override
    public void init() {
        // Do nothing
    }
}
