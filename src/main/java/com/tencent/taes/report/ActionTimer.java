/*
 * Holds the elapsedRealtime start time and the params captured when EventHelper.userActionBegin
 * starts timing an event, for userActionEnd to read back.
 */
package com.tencent.taes.report;

import java.util.Map;

public class ActionTimer {
    private long startTime;
    private Map<String,String> params;

    public ActionTimer(long startTime, Map<String, String> params) {
        this.startTime = startTime;
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getStartTime() {
        return startTime;
    }
}
