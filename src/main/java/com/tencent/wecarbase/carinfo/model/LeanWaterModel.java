/*
 * Serializable holder for one water-level state code, -1 until setLeanWaterState stores a value.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 水量状态信息
 */
public class LeanWaterModel implements Serializable {
    private static final long serialVersionUID = 5955880089391706897L;
    public static final int LEAN_WATER_STATE_NONE = -1;
    /**
     * Low is 0, not the default, so an instance that never received data reads -1 rather than low.
     */
    public static final int LEAN_WATER_STATE_LOW  =  0;
    public static final int LEAN_WATER_STATE_NORMAL    =  1;

    private int mLeanWaterState = LEAN_WATER_STATE_NONE;

    public int getLeanWaterState() {
        return mLeanWaterState;
    }

    public void setLeanWaterState(int leanWaterState) {
        mLeanWaterState = leanWaterState;
    }
}
