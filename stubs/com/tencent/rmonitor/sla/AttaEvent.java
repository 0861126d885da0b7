// Stand-in for the RMonitor performance-monitor SDK's SLA event (com.tencent.rmonitor). A name and its parameters.
package com.tencent.rmonitor.sla;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttaEvent {
    private final String name;
    private final List<String> params = new ArrayList<>();

    public AttaEvent(String name) {
        this.name = name;
    }

    public void addParams(String... values) {
        if (values != null) {
            params.addAll(Arrays.asList(values));
        }
    }
}
