/*
 * Exposes one static start call that flushes TaesLog; the private constructor keeps the class from
 * being instantiated.
 */
package com.tencent.wormhole.report;

import com.tencent.taeslog.TaesLog;

/**
 * Gets the log files ready for a report: what is still buffered is written out.
 */
public final class LogInitializer {
    private LogInitializer() {
    }

    public static void start() {
        TaesLog.flush();
    }
}
