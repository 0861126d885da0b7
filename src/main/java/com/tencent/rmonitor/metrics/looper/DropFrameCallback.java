/*
 * Receives a DropFrameResultMeta each time a drop-frame result is delivered.
 */
package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

interface DropFrameCallback {
    void onDropFrame(DropFrameResultMeta meta);
}
