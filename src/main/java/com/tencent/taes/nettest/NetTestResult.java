/*
 * Holds the outcome of probing one URL: its position and URL, a code, a success flag, the time
 * taken, a message, detail text, an exception and a report event. NetTestActivity shows the URL
 * and info when a row is tapped.
 */
package com.tencent.taes.nettest;

/** The outcome of probing one URL. */
public class NetTestResult {
    /**
     * An int position carried with the result alongside the URL.
     */
    private int index;
    private String url;
    private int code;
    private boolean success;
    /**
     * Time taken, in milliseconds, as the name and its long type give it.
     */
    private long tookMs;
    private String msg;
    /**
     * The detail text the debug screen prints under the URL.
     */
    private String info;
    /**
     * Holds the exception object itself rather than only its message.
     */
    private Exception exception;
    private String reportEvent;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getTookMs() {
        return tookMs;
    }

    public void setTookMs(long tookMs) {
        this.tookMs = tookMs;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getReportEvent() {
        return reportEvent;
    }

    public void setReportEvent(String reportEvent) {
        this.reportEvent = reportEvent;
    }
}
