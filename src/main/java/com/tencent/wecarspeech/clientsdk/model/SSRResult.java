/*
 * Result record tagged with one of four SSResultType values: SR, TIMEOUT, INTERRUPT or REJECT. The
 * type is fixed by the constructor, and seriesSession can be changed through its setter. toString
 * prints all five fields.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public class SSRResult {

    @Keep
    public enum SSResultType {
        SR, TIMEOUT, INTERRUPT, REJECT
    }

    private SSResultType type;
    private String semantic;
    private String timeoutMsg;
    private int interruptReason; // 0:打断被响应 1:打断不被响应 2:播放过程发生asr error
    private boolean seriesSession;

    /**
     * A null type is stored as it is and prints as null in toString.
     */
    public SSRResult(SSResultType type) {
        this.type = type;
    }

    public int getInterruptReason() {
        return interruptReason;
    }

    public String getSemantic() {
        return semantic;
    }

    public String getTimeoutMsg() {
        return timeoutMsg;
    }

    public SSResultType getType() {
        return type;
    }


    public boolean isSeriesSession() {
        return seriesSession;
    }

    public void setSeriesSession(boolean seriesSession) {
        this.seriesSession = seriesSession;
    }

    @Override
    public String toString() {
        return "SSRResult{" +
                "type=" + type +
                ", semantic='" + semantic + '\'' +
                ", timeoutMsg='" + timeoutMsg + '\'' +
                ", interruptReason=" + interruptReason +
                ", seriesSession=" + seriesSession +
                '}';
    }
}
