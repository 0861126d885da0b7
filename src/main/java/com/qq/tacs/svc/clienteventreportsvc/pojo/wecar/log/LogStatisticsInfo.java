/*
 * One count record, filled only through setters. Its numeric fields start at zero, so an unset
 * count reads as nothing logged.
 */
package com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.log;

/**
 * Lines and bytes one module and function logged, as reported at a time.
 */
public class LogStatisticsInfo {
    private String module;
    private String function;
    /**
     * Bytes and lines are separate totals, and nothing here ties one to the other.
     */
    private long bytes;
    private long lines;
    private long timeStamp;

    public void setModule(String module) {
        this.module = module;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setLines(long lines) {
        this.lines = lines;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
