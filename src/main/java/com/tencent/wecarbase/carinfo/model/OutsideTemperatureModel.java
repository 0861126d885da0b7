/*
 * Serializable reading of outside temperature with a unit flag, both stored as given by their
 * setters.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 车外温度
 */
public class OutsideTemperatureModel implements Serializable {

    private static final long serialVersionUID = 279675670955768953L;

    public static final int TEMP_UNIT_CELSIUS = 0; //摄氏度
    public static final int TEMP_UNIT_FAHRENHEIT = 1; //华氏度

    /**
     * -1.0 is the starting value; since -1 degrees is also a possible reading, this field alone
     * does not show whether a value was ever set.
     */
    private float mOutsideTemperature = -1.0f; //车外温度
    private int mTemperatureUnitType = TEMP_UNIT_CELSIUS; //摄氏度

    public float getOutsideTemperature() {
        return mOutsideTemperature;
    }

    public void setOutsideTemperature(float outsideTemperature) {
        mOutsideTemperature = outsideTemperature;
    }

    public int getTemperatureUnitType() {
        return mTemperatureUnitType;
    }

    public void setTemperatureUnitType(int temperatureUnitType) {
        mTemperatureUnitType = temperatureUnitType;
    }
}
