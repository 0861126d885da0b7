/*
 * Checks DropFrameFlagUtil.computeFlags on a null result, on a consistent result, and on one with
 * several faults at once, each fault adding its own bit.
 */
package com.tencent.rmonitor.metrics.looper;

import static org.junit.Assert.assertEquals;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

import org.junit.Test;

public class DropFrameFlagUtilTest {

    /**
     * A drop-frame result is flagged for each way it cannot be right: too short, too long,
     * negative parts, no refreshes, refresh time beyond the total.
     */
    @Test
    public void flagsEachInconsistencyOfAResult() {
        assertEquals(1, DropFrameFlagUtil.computeFlags(null));

        DropFrameResultMeta good = new DropFrameResultMeta();
        good.totalDuration = 1000;
        good.refreshCount = new long[]{10, 5};
        good.refreshDuration = new long[]{400, 300};
        // 700 ms of refreshes over 15 frames fits within the 1000 ms total, so no bit is set.
        assertEquals(0, DropFrameFlagUtil.computeFlags(good));

        DropFrameResultMeta bad = new DropFrameResultMeta();
        bad.totalDuration = 13 * 60 * 60 * 1000L;
        bad.suspendDuration = -1;
        bad.refreshCount = new long[]{0};
        bad.refreshDuration = new long[]{-5};
        // The expected bits add up to 230; the total duration here is 46,800,000 ms, which is
        // thirteen hours.
        assertEquals(2 | 4 | 0x20 | 0x40 | 0x80, DropFrameFlagUtil.computeFlags(bad));
    }
}
