/*
 * Describes the uploaded report for one network test run. It carries who ran it (the same identity
 * fields as NetTest), the task id, start and end times, a trace id, a DNS string and one Result
 * per probed address. Everything is a plain bean with getters and setters; nothing is checked or
 * derived here.
 */
package com.tencent.taes.nettest;

import java.util.List;

/** The network test report that is uploaded: who ran it, when, and each address's result. */
public class NetTestResultRequest {
    private String wecarId;
    private String channel;
    private String userId;
    private String deviceId;
    private String vin;
    private String appVer;
    private String packageName;
    /**
     * The id of the task this report answers; NetTest carries a field of the same name.
     */
    private String taskId;
    /**
     * Start and end times of the run, held as longs; the units are not fixed by this class.
     */
    private long startTime;
    private long endTime;
    /**
     * A trace id string attached to the whole report, separate from the task id.
     */
    private String traceId;
    /**
     * Holds one entry per probed address.
     */
    private List<Result> result;
    /**
     * A single DNS string for the whole run, not one per address.
     */
    private String dns;

    public String getWecarId() {
        return wecarId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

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

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    /**
     * Holds one address's entry in the report: how it was checked, the address, a status code, the
     * time used and detail text. Its addr, useTime and info line up in type with NetTestResult's
     * url, tookMs and info, but this class does not copy between them.
     */
    public static class Result {
        /**
         * A free-text name for the check that was run; no values are listed here.
         */
        private String checkMethod;
        private String addr;
        /**
         * An int status, where NetTestResult keeps both a code and a boolean success.
         */
        private int status;
        private long useTime;
        private String info;

        public String getCheckMethod() {
            return checkMethod;
        }

        public void setCheckMethod(String checkMethod) {
            this.checkMethod = checkMethod;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUseTime() {
            return useTime;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
