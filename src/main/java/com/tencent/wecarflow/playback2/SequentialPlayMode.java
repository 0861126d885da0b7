package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * <p>
 * 顺序列表循环模式
 */
public class SequentialPlayMode extends BaseMode {

    /**
     * The smallest of the play-mode values here: 0 sequential, 1 single, 2 random.
     */
    @Override
    public int getPlayMode() {
        return 0;
    }

    /**
     * Completion advances exactly like a manual next.
     */
    @Override
    public int mapIndex(int currentIndex) {
        LogUtils.info("SequentialMode", "nextWhenComplete current: " + currentIndex + ", mTotal: " + total);
        return computeNextIndex(currentIndex);
    }
}
