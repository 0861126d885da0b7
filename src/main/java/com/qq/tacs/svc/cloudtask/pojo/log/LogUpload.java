/*
 * Holds a time window as two independent longs that both read 0 when unset. Nothing checks that
 * the start comes before the end.
 */
package com.qq.tacs.svc.cloudtask.pojo.log;

/**
 * A cloud task asking for the logs written between two times (ms since epoch).
 */
public class LogUpload {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
