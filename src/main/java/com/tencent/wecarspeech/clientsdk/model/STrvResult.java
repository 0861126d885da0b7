/*
 * Result record tagged with one of five STrvResultType values, which add WAKEUP to the four used
 * by SSRResult. It also carries a recognised word.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public class STrvResult {
    @Keep
    public enum STrvResultType {
        SR, WAKEUP, TIMEOUT, INTERRUPT, REJECT
    }

    private STrvResultType type;
    private String semantic;
    private String word;
    private String timeoutMsg;
    private int interruptReason; // 0:打断被响应 1:打断不被响应 2:播放过程发生asr error

    /**
     * The type is fixed here and has no setter. word is the only field with a setter, and toString
     * prints all five fields.
     */
    public STrvResult(STrvResultType type) {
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

    public STrvResultType getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "STrvResult{" +
                "type=" + type +
                ", semantic='" + semantic + '\'' +
                ", word='" + word + '\'' +
                ", timeoutMsg='" + timeoutMsg + '\'' +
                ", interruptReason=" + interruptReason +
                '}';
    }
}
