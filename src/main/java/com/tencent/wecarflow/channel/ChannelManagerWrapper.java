/*
 * Builds a channel manager and a TTS engine from class names given at runtime, through one lazily
 * created shared instance. Each init method loads the named class by reflection, creates it with
 * its no-argument constructor and calls its init; the TTS player is then registered with
 * LocalTTSProxy.
 */
package com.tencent.wecarflow.channel;

import com.tencent.wecarflow.channel.channelmanager.BaseChannelManager;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.tts.TtsPlayer;
import com.tencent.wecarflow.utils.LogUtils;

public class ChannelManagerWrapper {

    private static final String TAG = "ChannelManagerWrapper";

    public static ChannelManagerWrapper getInstance() {
        // Holder is initialized on the first call, so the class loader creates the instance once.
        return Holder.sInstance;
    }

    private ChannelManagerWrapper() {

    }

    public void initChannelManager(String cm) {
        LogUtils.info(TAG, "initChannelManager, cm = " + cm);
        try {
            Class channelManagerCls = Class.forName(cm);
            BaseChannelManager channelManager = (BaseChannelManager) channelManagerCls.newInstance();
            channelManager.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTTSEngine(boolean mutex, String tts) {
        LogUtils.info(TAG, "initTTSEngine, useAndroidFocus = " + mutex + "  tts = " + tts);
        try {
            Class ttsEngineCls = Class.forName(tts);
            TtsPlayer ttsPlayer = (TtsPlayer) ttsEngineCls.newInstance();
            ttsPlayer.init(mutex);
            // Registration happens only after init returns; any exception earlier skips it and is
            // just printed.
            LocalTTSProxy.getInstance().setTtsEngine(ttsPlayer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class Holder {
        private static final ChannelManagerWrapper sInstance = new ChannelManagerWrapper();
    }
}
