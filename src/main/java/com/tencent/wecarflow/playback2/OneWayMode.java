/*
 * Variant of the sequential mode that stops at the ends instead of wrapping: next clamps into
 * 0..total-1, and previous leaves the index unchanged.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.utils.LogUtils;

public class OneWayMode extends SequentialPlayMode {
    @Override
    public int computeNextIndex(int currentIndex) {
        // With total 5, -2 gives 0, 2 gives 3, and 4 or higher stays at 4. With total 0, any
        // non-negative index gives -1.
        int target = 0;
        if (currentIndex < 0) {
            target = 0;
        } else if (currentIndex >= total - 1) {
            target = total - 1;
        } else {
            target = currentIndex + 1;
        }
        LogUtils.info("OneWayMode", "next current: " + currentIndex + ", target: " + target + ", mTotal: " + total);
        return target;
    }

    @Override
    public int computePreIndex(int currentIndex) {
        return currentIndex;
    }
}
