/*
 * Serializable snapshot of climate-control settings: two zone temperatures with a unit flag,
 * airflow direction and level, and several integer switches. Each field has a plain getter and
 * setter pair that stores whatever int or float it is given, so the public constants list the
 * expected codes but nothing here enforces them.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 空调
 */
public class AirConditionModel implements Serializable {

    private static final long serialVersionUID = -3876503504659327858L;

    /**
     * Declared only; neither temperature setter checks against these bounds, so any float is
     * stored.
     */
    public static final int TEMPERATURE_LOW = 1; //最低温度
    public static final int TEMPERATURE_HIGH = 240; //最高温度

    public static final int TEMP_UNIT_CELSIUS = 0; //摄氏度
    public static final int TEMP_UNIT_FAHRENHEIT = 1; //华氏度

    public static final int CYCLE_MODEL_NONE           = 0; //未知
    public static final int CYCLE_MODEL_INSIDE         = 1; //内循环
    public static final int CYCLE_MODEL_OUTSIDE        = 2; //外循环
    /**
     * Codes run 0 to 3 for setCycleModel, which stores any int unchecked.
     */
    public static final int CYCLE_MODEL_INSIDE_AUTO        = 3; //内循环  自动风

    //风向
    public static final int WIND_DIRECTION_NONE        = 0; //未知
    public static final int WIND_DIRECTION_FACE        = 1; //吹面
    public static final int WIND_DIRECTION_FACE_AND_LEG        = 2;//吹面+吹脚
    public static final int WIND_DIRECTION_LEG        = 3;//吹脚
    public static final int WIND_DIRECTION_FRONT_GLASS_AND_LEG         = 4;//吹脚+前挡风
    public static final int WIND_DIRECTION_FRONT_GLASS         = 5; //前挡风
    public static final int WIND_DIRECTION_FRONT_GLASS_AND_FACE    = 6; //前挡风+吹面
    /**
     * Directions are plain enumerations, not bit flags: face is 1, foot 3 and front glass 5, while
     * each combination has its own number, so all three together is 7 rather than an OR of the
     * parts.
     */
    public static final int WIND_DIRECTION_ALL         = 7; //吹面+吹脚+前挡风

    /**
     * -1.0 is the starting value for an unset side and lies below TEMPERATURE_LOW.
     */
    private float mLeftTemp = -1.0f; //驾驶侧
    private float mRightTemp = -1.0f; //副驾驶侧
    /**
     * One unit code shared by both side temperatures.
     */
    private int mTemperatureUnitType = 0; //摄氏度

    private int mWindDirection = 0; //风向
    private int mWindLevel = 0; //风量
    private int mAC = 0;
    /**
     * Auto, dual zone and both defog switches start at 1 while AC and cycle mode start at 0, so a
     * fresh instance reports those four as set before any update arrives.
     */
    private int mAuto = 1;
    private int mCycleModel = 0;
    private int mDualZone = 1;
    private int mFrontDefog = 1;
    private int mBackDefog = 1;

    public float getLeftTemp() {
        return mLeftTemp;
    }

    public void setLeftTemp(float leftTemp) {
        mLeftTemp = leftTemp;
    }

    public float getRightTemp() {
        return mRightTemp;
    }

    public void setRightTemp(float rightTemp) {
        mRightTemp = rightTemp;
    }

    public int getTemperatureUnitType() {
        return mTemperatureUnitType;
    }

    public void setTemperatureUnitType(int temperatureUnitType) {
        mTemperatureUnitType = temperatureUnitType;
    }


    public int getAC() {
        return mAC;
    }

    public void setAC(int AC) {
        mAC = AC;
    }

    public int getWindLevel() {
        return mWindLevel;
    }

    public void setWindLevel(int windLevel) {
        mWindLevel = windLevel;
    }

    public int getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(int windDirection) {
        mWindDirection = windDirection;
    }


    public int getAuto() {
        return mAuto;
    }

    public void setAuto(int auto) {
        mAuto = auto;
    }

    public int getBackDefog() {
        return mBackDefog;
    }

    public void setBackDefog(int backDefog) {
        mBackDefog = backDefog;
    }

    public int getFrontDefog() {
        return mFrontDefog;
    }

    public void setFrontDefog(int frontDefog) {
        mFrontDefog = frontDefog;
    }

    public int getDualZone() {
        return mDualZone;
    }

    public void setDualZone(int dualZone) {
        mDualZone = dualZone;
    }

    public int getCycleModel() {
        return mCycleModel;
    }

    public void setCycleModel(int cycleModel) {
        mCycleModel = cycleModel;
    }

}
