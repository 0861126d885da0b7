/*
 * Mutable multi-turn template result: intent name, an integer mtExTimes value, an exception type,
 * the template and its slots. Setters store references as given, so the slot list is shared with
 * the caller.
 */
package com.tencent.wecarspeech.clientsdk.model;

import java.util.List;

/**
 * 多轮模板结果
 */

public class MultiTurnTmplResult {

    private String mIntentName;
    private int mMtExTimes;
    /**
     * Starts at 0, which matches MT_EXCPETION_OK in SRWithContextConstants; the exception codes
     * there run from 0 to 6.
     */
    private int mMultiTurnExceptionType;
    private MultiTurnTmpl mMultiTurnTmpl;
    private List<Slot> mSlots;

    public String getIntentName() {
        return mIntentName;
    }

    public int getMtExTimes() {
        return mMtExTimes;
    }

    public int getMultiTurnExceptionType() {
        return mMultiTurnExceptionType;
    }

    public MultiTurnTmpl getMultiTurnTmpl() {
        return mMultiTurnTmpl;
    }

    public List<Slot> getSlots() {
        return mSlots;
    }

    public void setIntentName(String intentName) {
        this.mIntentName = intentName;
    }

    public void setMtExTimes(int times) {
        this.mMtExTimes = times;
    }

    public void setMultiTurnExceptionType(int type) {
        this.mMultiTurnExceptionType = type;
    }

    public void setMultiTurnTmpl(MultiTurnTmpl tmpl) {
        this.mMultiTurnTmpl = tmpl;
    }

    public void setSlots(List<Slot> slots) {
        this.mSlots = slots;
    }
}
