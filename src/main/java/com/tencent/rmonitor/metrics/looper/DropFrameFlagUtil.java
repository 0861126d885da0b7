/*
 * Computes a bit mask of sanity flags for a DropFrameResultMeta, where 0 means no problem was
 * found. computeFlags returns 1 alone for a null meta or one whose totalDuration is below 10.
 * Otherwise it ORs the negative-value flags from collectFlags with checks on the total length and
 * on the sums of the two refresh arrays.
 */
package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public class DropFrameFlagUtil {

    public static int computeFlags(DropFrameResultMeta meta) {

        // The early return means 1 is never combined with other bits; for example, totalDuration 5
        // yields exactly 1.
        if (meta == null || meta.totalDuration < 10) {
            return 1;
        }

        int flags = collectFlags(meta);

        // total duration too long
        if (meta.totalDuration > 12 * 60 * 60 * 1000L) {
            flags |= 2;
        }

        // refresh count error
        long refreshCountSum = sumDurations(meta.refreshCount);
        if (refreshCountSum <= 0) {
            flags |= 0x40;
        }

        // refresh duration error
        long refreshDurationSum = sumDurations(meta.refreshDuration);
        // A sum above the total sets 0x80; for example, refreshDuration {6, 7} against
        // totalDuration 10 sums to 13 > 10.
        if (refreshDurationSum < 0 || refreshDurationSum > meta.totalDuration) {
            flags |= 0x80;
        }

        return flags;
    }

    @SuppressWarnings("ConstantConditions")
    private static int collectFlags(DropFrameResultMeta meta) {
        int flags = 0;

        // suspend duration error
        if (meta.suspendDuration < 0) {
            flags |= 4;
        }

        // hitches duration error
        if (meta.hitchesDuration < 0) {
            flags |= 8;
        }

        // negative refresh count
        if (hasNegative(meta.refreshCount)) {
            flags |= 0x10;
        }

        // negative refresh duration
        if (hasNegative(meta.refreshDuration)) {
            flags |= 0x20;
        }

        return flags;
    }

    /**
     * Both helpers iterate the array directly, so they need it non-null. An empty array has no
     * negative entry and sums to 0, which sets 0x40 for refreshCount.
     */
    private static boolean hasNegative(long[] item) {
        for (long value : item) {
            if (value < 0) {
                return true;
            }
        }
        return false;
    }

    private static long sumDurations(long[] item) {
        long sum = 0;
        for (long value : item) {
            sum += value;
        }
        return sum;
    }

}
