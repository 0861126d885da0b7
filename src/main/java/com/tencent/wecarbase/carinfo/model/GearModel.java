/*
 * Serializable holder for one gear-position integer, -1 until setState stores a value.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 档位信息
 */
public class GearModel implements Serializable {

    private static final long serialVersionUID = -7529486419455448577L;

    public static final int GEAR_STATE_NONE = -1;
    public static final int GEAR_STATE_P    =  0;
    public static final int GEAR_STATE_R    =  1;
    public static final int GEAR_STATE_N    =  2;
    public static final int GEAR_STATE_D    =  3;
    public static final int GEAR_STATE_S    =  4;
    /**
     * D1 through D6 continue the sequence as 5 to 10, so forward gear n maps to 4 + n; for example
     * D3 is 7. setState stores any int, including values outside -1 to 10.
     */
    public static final int GEAR_STATE_D1   =  5;
    public static final int GEAR_STATE_D2   =  6;
    public static final int GEAR_STATE_D3   =  7;
    public static final int GEAR_STATE_D4   =  8;
    public static final int GEAR_STATE_D5   =  9;
    public static final int GEAR_STATE_D6   =  10;

    //档位状态
    private int mState = GEAR_STATE_NONE;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
