/*
 * When the play list manager reports a current index of 0 or more, a caller that wants playback,
 * directly or through the last play state, gets FlowPlayBridge.resumeOrRetry, and the chain ends
 * here either way; with no callback or no list the next handler runs.
 */
package com.tencent.wecarflow.playlist;

import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class PlayListChain extends PlayChainHandler {
    @Override
    public void handle(PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        LogUtils.info("ChainPlayList", "deal ");
        if (hasPlayingList()) {
            if (callback != null) {
                if (callback.autoPlay() || (callback.useLastState() && PlayChainWrapper.getInstance().getLastPlayState())) {//如果要播放才播放，否则忽略
                    FlowPlayBridge.getInstance().resumeOrRetry();
                }else{
                    LogUtils.info("ChainPlayList", "has intercepted");
                }
            } else {
                // With no callback the existing list is not resumed here.
                passToNext(callback, index, chain);
            }
        } else {
            passToNext(callback, index, chain);
        }
    }

    boolean hasPlayingList() {
        int lastIndex = PlayListManager.getInstance().getCurrentIndex();
        return lastIndex >= 0;
    }
}
