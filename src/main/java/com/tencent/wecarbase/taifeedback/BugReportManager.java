/*
 * Eager singleton whose release passes on to ReportScanner.release. That call shuts down the
 * scanner's worker and forgets its context, so no sends run until scanAndSend is called again.
 */
package com.tencent.wecarbase.taifeedback;

import com.tencent.wecarbase.taifeedback.report.ReportScanner;

/**
 * The feedback module's shared parts, freed when the feedback service ends.
 */
public class BugReportManager {

    private static final BugReportManager INSTANCE = new BugReportManager();

    public static BugReportManager getInstance() {
        return INSTANCE;
    }

    /** Stops the report sending; reports not sent stay for the next start. */
    public void release() {
        ReportScanner.getInstance().release();
    }
}
