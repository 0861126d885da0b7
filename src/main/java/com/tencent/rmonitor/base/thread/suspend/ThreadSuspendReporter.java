/*
 * Records a thread-suspend init result code in two ways: as an Atta event whose only parameter is
 * the code as text, and as a RAFT distribution sample named suspend_init_code, passed with 100.
 * Both are sent on the caller's thread.
 */
package com.tencent.rmonitor.base.thread.suspend;

import com.tencent.raft.measure.RAFTMeasure;
import com.tencent.rmonitor.base.measure.RaftMeasureConfig;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.sla.AttaEventReporter;

public class ThreadSuspendReporter {

    public static void reportInit(int code) {
        sendEvent("ThreadSuspendEvent", String.valueOf(code));

        RAFTMeasure.reportDistribution(
                BaseInfo.app,
                RaftMeasureConfig.Companion.getComInfo(),
                "suspend_init_code",
                code,
                100
        );
    }

    private static void sendEvent(String eventName, String... params) {
        com.tencent.rmonitor.sla.AttaEvent event = new com.tencent.rmonitor.sla.AttaEvent(eventName);
        event.addParams(params);
        // Uses reportEvent, while QuickTraceReporter hands its events to addEvent.
        AttaEventReporter.Companion.getInstance().reportEvent(event, true);
    }
}
