/*
 * Repeat-one mode: mapIndex returns the given index unchanged, so a finished item plays again; it
 * reports play mode 1.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.utils.LogUtils;

public class SinglePlayMode extends BaseMode {
    @Override
    public int mapIndex(int currentIndex) {
        LogUtils.info("SingleMode", "nextWhenComplete current: " + currentIndex + ", mTotal: " + total);
        return currentIndex;
    }

    @Override
    public int getPlayMode() {
        return 1;
    }
}
