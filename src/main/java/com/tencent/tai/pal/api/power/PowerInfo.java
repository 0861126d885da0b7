/*
 * A value object whose seven fields are set once by the constructor and read through getters, with
 * no setters. It is Serializable, and the static toJson writes each field under a key equal to its
 * field name.
 */
package com.tencent.tai.pal.api.power;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A snapshot of the vehicle's power: level, remaining percentage, driving ranges, driving mode and
 * air conditioner state.
 */
public class PowerInfo implements Serializable {
    /**
     * No range checks are made, so any value passed to the constructor is kept as is, including
     * negatives.
     */
    private int powerLevel;
    private int percentageOfPowerRemaining;
    private int currentDrivingRange;
    private int totalDrivingRange;
    /**
     * Stored as given and not computed. Nothing checks that currentDrivingRange equals
     * percentageOfPowerRemaining times drivingRangePerPercent.
     */
    private int drivingRangePerPercent;
    private int drivingMode;
    private boolean airConditionerOn;

    public PowerInfo(int powerLevel, int percentageOfPowerRemaining, int currentDrivingRange,
                     int totalDrivingRange, int drivingRangePerPercent, int drivingMode, boolean airConditionerOn) {
        this.powerLevel = powerLevel;
        this.percentageOfPowerRemaining = percentageOfPowerRemaining;
        this.currentDrivingRange = currentDrivingRange;
        this.totalDrivingRange = totalDrivingRange;
        this.drivingRangePerPercent = drivingRangePerPercent;
        this.drivingMode = drivingMode;
        this.airConditionerOn = airConditionerOn;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public int getPercentageOfPowerRemaining() {
        return percentageOfPowerRemaining;
    }

    public int getCurrentDrivingRange() {
        return currentDrivingRange;
    }

    public int getTotalDrivingRange() {
        return totalDrivingRange;
    }

    public int getDrivingRangePerPercent() {
        return drivingRangePerPercent;
    }

    public int getDrivingMode() {
        return drivingMode;
    }

    public boolean isAirConditionerOn() {
        return airConditionerOn;
    }

    /**
     * The info as a JSON string, or "null" for no info.
     */
    public static String toJson(PowerInfo info) {
        // The string "null" is JSON's null literal, so a parser reading the output gets null for a
        // missing snapshot rather than an empty object.
        if (info == null) {
            return "null";
        }
        // Builds one object with the seven keys, e.g. powerLevel 2, percentageOfPowerRemaining 40,
        // …, airConditionerOn true, and returns its compact string form.
        try {
            return new JSONObject()
                    .put("powerLevel", info.powerLevel)
                    .put("percentageOfPowerRemaining", info.percentageOfPowerRemaining)
                    .put("currentDrivingRange", info.currentDrivingRange)
                    .put("totalDrivingRange", info.totalDrivingRange)
                    .put("drivingRangePerPercent", info.drivingRangePerPercent)
                    .put("drivingMode", info.drivingMode)
                    .put("airConditionerOn", info.airConditionerOn)
                    .toString();
        } catch (JSONException e) {
            // A JSON failure gives the same "null" as a missing info, so the output cannot tell
            // the two apart.
            return "null";
        }
    }
}
