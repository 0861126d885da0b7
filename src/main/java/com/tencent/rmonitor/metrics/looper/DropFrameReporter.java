/*
 * Forwards each drop-frame result to LooperMetricReporter under the name looper_metric.
 */
package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

class DropFrameReporter implements DropFrameCallback {
    @Override
    public void onDropFrame(DropFrameResultMeta meta) {
        LooperMetricReporter.report("looper_metric", meta);
    }
}
