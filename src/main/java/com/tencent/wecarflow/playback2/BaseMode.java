/*
 * Base for play modes that turn a current playlist index into the next or previous one, wrapping
 * within the total that setTotal stores. Subclasses supply the mode id and an index mapping, and
 * may override the head and tail offsets, which are 0 here.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.utils.LogUtils;

public abstract class BaseMode {
    protected int total;

    /**
     * Steps forward and wraps to 0 from the last index or from any out-of-range index. With total
     * 5, 3 gives 4 and 4 gives 0; with total 0 every input gives 0.
     */
    public int computeNextIndex(int currentIndex) {
        int target;
        if (currentIndex < total - 1 && currentIndex >= 0) {
            target = currentIndex + 1;
        } else {
            target = 0;
        }
        LogUtils.info("BaseMode", "next current: " + currentIndex + ", target: " + target + ", mTotal: " + total);
        return target;
    }

    /**
     * Steps back and wraps to total - 1 from 0 or from any out-of-range index. With total 5, 0
     * gives 4; with total 0 every input gives -1.
     */
    public int computePreIndex(int currentIndex) {
        int target;
        if (currentIndex > 0 && currentIndex < total) {
            target = currentIndex - 1;
        } else {
            target = total - 1;
        }
        LogUtils.info("BaseMode", "pre current: " + currentIndex + ", target: " + target + ", mTotal: " + total);
        return target;
    }

    public abstract int getPlayMode();

    public int getHeadOffset() {
        return 0;
    }

    public int getTailOffset() {
        return 0;
    }

    public abstract int mapIndex(int index);

    /**
     * Only logs here; the base class does not store the tail size.
     */
    public void setTailSize(int tailSize) {
        LogUtils.info("BaseMode", "setTail size: " + tailSize);
    }

    public void setTotal(int total) {
        LogUtils.info("BaseMode", "setTotal total: " + total);
        this.total = total;
    }
}
