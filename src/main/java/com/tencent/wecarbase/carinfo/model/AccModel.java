/*
 * Serializable holder for one power-state integer, read and written only through its getter and
 * setter.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 记录小灵当的供电情况
 */
public class AccModel implements Serializable {
    private static final long serialVersionUID = 1772912005940365402L;
    /**
     * Private, so callers see -1 from getState() until setState stores a value; setState accepts
     * any int without a range check.
     */
    private static final int ACC_STATE_NONE      = -1;
    public  static final int ACC_STATE_OFF       =  0;
    public  static final int ACC_STATE_ON        =  1;
    public  static final int ACC_STATE_TRUE_OFF        =  2;
    public  static final int ACC_STATE_SCREEN_ON        =  3;

    //记录小灵当的供电情况
    private int mState = ACC_STATE_NONE;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
