/*
 * Snapshot, power type, and level expected after a given driving mileage.
 */
package com.tencent.tai.pal.api.power;

/**
 * The vehicle's power (fuel or battery) queries.
 */
public interface IPower {
    PowerInfo getPowerInfo();

    int getPowerType();

    int getPowerLevelAfterDriving(int drivingMileage);
}
