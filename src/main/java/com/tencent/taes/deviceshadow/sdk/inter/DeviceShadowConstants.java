/*
 * Shared integer codes and string keys for the device-shadow interfaces: network type and
 * environment, power type and power level codes, and the names of power-related keys. Power type
 * codes run from 0 to 4, with the two hybrid values, 3 and 4, declared at the end rather than
 * beside the others.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

public interface DeviceShadowConstants {
    String OS_TYPE = "Android";

    int NET_TYPE_UNKNOWN = 0;
    int NET_TYPE_WIFI = 1;
    int NET_TYPE_2G = 2;
    int NET_TYPE_3G = 3;
    int NET_TYPE_4G = 4;
    int NET_TYPE_5G = 5;

    int NET_ENV_ONLINE = 0;
    int NET_ENV_DEV = 1;
    int NET_ENV_PRE_ONLINE = 2;

    int POWER_TYPE_UNKNOWN = 0;
    int POWER_TYPE_FUEL = 1;
    int POWER_TYPE_ELECTRIC = 2;

    String KEY_POWER_REMAIN = "powerRemaining";

    String KEY_RANGE_PER_METE = "rangePerPercentInMete";

    String KEY_CURRENT_DRIVING_RANGE = "currentDrivingRangeInMeter";

    String KEY_POWER_TYPE = "powerType";

    String KEY_PERCENT_POWER_REMAIN = "percentageOfPowerRemaining";


    int POWER_LEVEL_UNKNOWN = 0;
    int POWER_LEVEL_NORMAL = 1;
    int POWER_LEVEL_LOW_PROMPT = 2;
    int POWER_LEVEL_LOW_WARNING = 3;
    int POWER_LEVEL_EMPTY = 4;

    String KEY_TOTAL_RANGE_IN_METE = "totalDrivingRangeInMeter";

    String KEY_POWER_LEVEL = "powerLevel";

    int POWER_TYPE_HYBRID = 3;
    int POWER_TYPE_PLUGIN_HYBRID = 4;
}
