/*
 * Sampler contract: start watching a thread with a config and a listener, change thresholds or the
 * interval while running, and stop.
 */
package com.tencent.rmonitor.looper.provider;

import com.tencent.rmonitor.looper.listener.LooperListener;

import org.jetbrains.annotations.NotNull;

public interface LooperSampler {
    /**
     * Reports through its boolean whether sampling started.
     */
    boolean start(@NotNull Thread targetThread, @NotNull LooperConfig config, @NotNull LooperListener listener);
    void updateThresholds(long minIntervalMs, long maxDurationMs);
    void setIntervalMs(long newIntervalMs);
    void stop();
}
