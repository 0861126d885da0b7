// Stand-in for the RMonitor performance-monitor SDK's SLA event reporter (com.tencent.rmonitor). Nothing is sent.
package com.tencent.rmonitor.sla;

public class AttaEventReporter {
    public static final Companion Companion = new Companion();
    private static final AttaEventReporter INSTANCE = new AttaEventReporter();

    public static final class Companion {
        public AttaEventReporter getInstance() {
            return INSTANCE;
        }
    }

    public void addEvent(AttaEvent event, boolean immediately) {
    }

    public void reportEvent(AttaEvent event, boolean immediately) {
    }
}
