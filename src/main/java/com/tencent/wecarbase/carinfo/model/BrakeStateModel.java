/*
 * Serializable holder for one brake-state integer, starting at BRAKE_STATE_NONE (-1) until
 * setBrakeState stores a value; any int is accepted without a check against the three constants.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 刹车状态信息
 */
public class BrakeStateModel implements Serializable {

    private static final long serialVersionUID = -2864415525183410870L;
    public  static final int BRAKE_STATE_UP      =  0;
    public  static final int BRAKE_STATE_DOWN    =  1;
    public  static final int BRAKE_STATE_NONE    = -1;
    //记录刹车状态
    private int mBrakeState = BRAKE_STATE_NONE;


    public int getBrakeState() {
        return mBrakeState;
    }

    public void setBrakeState(int brakeState) {
        mBrakeState = brakeState;
    }
}
