/*
 * Serializable set of ten lamp flags, each an int with its own getter and setter and all starting
 * at 0. The class comment gives 0 as off and 1 as on, but the setters store any int, so values
 * other than 0 and 1 are kept exactly as given.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 灯光系统。每个灯0表示没打开，1表示打开。
 */
public class LampModel implements Serializable {

    private static final long serialVersionUID = -679813276450540440L;

    private int backLamp = 0; //倒车灯
    private int leftLamp = 0; //左转向灯
    private int rightLamp = 0; //右转向灯
    private int widthLamp = 0; //示宽灯，位置灯
    /**
     * Independent field: setting it does not change leftLamp or rightLamp, and no code here keeps
     * the three consistent with each other.
     */
    private int emergencyLamp = 0; //应急灯，双闪
    private int forkLamp = 0;
    private int farLamp = 0; // 远光灯
    private int nearLamp = 0; // 近光灯
    private int dayLamp = 0;//日间行车灯, DRL
    /**
     * Separate from BrakeStateModel, which uses -1 for an unknown pedal state; this lamp flag has
     * no unknown value and starts at 0, which reads the same as off.
     */
    private int stopLamp = 0; //刹车灯

    public int getBackLamp() {
        return backLamp;
    }

    public void setBackLamp(int backLamp) {
        this.backLamp = backLamp;
    }

    public int getLeftLamp() {
        return leftLamp;
    }

    public void setLeftLamp(int leftLamp) {
        this.leftLamp = leftLamp;
    }

    public int getRightLamp() {
        return rightLamp;
    }

    public void setRightLamp(int rightLamp) {
        this.rightLamp = rightLamp;
    }

    public int getWidthLamp() {
        return widthLamp;
    }

    public void setWidthLamp(int widthLamp) {
        this.widthLamp = widthLamp;
    }

    public int getEmergencyLamp() {
        return emergencyLamp;
    }

    public void setEmergencyLamp(int emergencyLamp) {
        this.emergencyLamp = emergencyLamp;
    }

    public int getForkLamp() {
        return forkLamp;
    }

    public void setForkLamp(int forkLamp) {
        this.forkLamp = forkLamp;
    }

    public int getFarLamp() {
        return farLamp;
    }

    public void setFarLamp(int farLamp) {
        this.farLamp = farLamp;
    }

    public int getNearLamp() {
        return nearLamp;
    }

    public void setNearLamp(int nearLamp) {
        this.nearLamp = nearLamp;
    }

    public int getDayLamp() {
        return dayLamp;
    }

    public void setDayLamp(int dayLamp) {
        this.dayLamp = dayLamp;
    }

    public int getStopLamp() {
        return stopLamp;
    }

    public void setStopLamp(int stopLamp) {
        this.stopLamp = stopLamp;
    }
}
