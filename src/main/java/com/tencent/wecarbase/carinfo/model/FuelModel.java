/*
 * Serializable record of fuel state: level, remaining and total amount, average and instantaneous
 * consumption, and a warning code. Each value passes straight through its getter and setter with
 * no validation.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 燃油车的油量信息
 */
public class FuelModel implements Serializable {
    private static final long serialVersionUID = 5947455350348581560L;

    public static final int STATE_WARNING_NONE = 0; //无警告
    public static final int STATE_WARNING_NORMAL = 1; //正常
    /**
     * Codes for setState; a new instance starts at STATE_WARNING_NONE, so 0 means no warning has
     * been reported, not a normal level.
     */
    public static final int STATE_WARNING_LOW = 2; //低油量

    private String desc = "油量信息";
    /**
     * -1 marks a level never set, while remainFuel and totalFuel default to 0, so an unset total
     * cannot be told apart from an empty one.
     */
    private int fuelLevel = -1; //油量等级
    private int remainFuel; //剩余油量
    private int totalFuel; //总油量

    private float mAverageFuelConsumption; //平均油耗
    private float mInstantaneousFuelConsumption; //瞬时油耗

    private int mState = STATE_WARNING_NONE; //油量警告状态
    private int whichChanged;

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(int fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public int getRemainFuel() {
        return remainFuel;
    }

    public void setRemainFuel(int remainFuel) {
        this.remainFuel = remainFuel;
    }

    public int getTotalFuel() {
        return totalFuel;
    }

    public void setTotalFuel(int totalFuel) {
        this.totalFuel = totalFuel;
    }

    public float getAverageFuelConsumption() {
        return mAverageFuelConsumption;
    }

    public void setAverageFuelConsumption(float averageFuelConsumption) {
        mAverageFuelConsumption = averageFuelConsumption;
    }

    public float getInstantaneousFuelConsumption() {
        return mInstantaneousFuelConsumption;
    }

    public void setInstantaneousFuelConsumption(float instantaneousFuelConsumption) {
        mInstantaneousFuelConsumption = instantaneousFuelConsumption;
    }

    /**
     * Leaves out both consumption figures and the warning state; a fresh instance prints
     * FuelModel{desc='油量信息', fuelLevel=-1, remainFuel=0, totalFuel=0}.
     */
    @Override
    public String toString() {
        return "FuelModel{" +
                "desc='" + desc + '\'' +
                ", fuelLevel=" + fuelLevel +
                ", remainFuel=" + remainFuel +
                ", totalFuel=" + totalFuel +
                '}';
    }
}
