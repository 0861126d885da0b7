/*
 * Holds the looper sampling settings: the minimum interval, the maximum duration and the sample
 * count. Defaults are 200 ms, 3000 ms and 52 samples. The settings can be copied from another
 * config or reset to these defaults.
 */
package com.tencent.rmonitor.looper.provider;

public class LooperConfig {
    public long minIntervalMs = 200;
    public long maxDurationMs = 3000;
    public long sampleCount = 52;

    public void copyFrom(LooperConfig other) {
        // A null source leaves every current value unchanged.
        if (other == null) {
            return;
        }

        this.minIntervalMs = other.minIntervalMs;
        this.maxDurationMs = other.maxDurationMs;
        this.sampleCount = other.sampleCount;
    }

    public void reset() {
        // These values must match the field initializers, so that a reset object equals a newly
        // created one.
        this.minIntervalMs = 200;
        this.maxDurationMs = 3000;
        this.sampleCount = 52;
    }

    @Override
    public String toString() {
        // Prints the interval, then the sample count, then the duration; for defaults this gives
        // [200,52,3000].
        return "[" + minIntervalMs + "," + sampleCount + "," + maxDurationMs + "]";
    }
}
