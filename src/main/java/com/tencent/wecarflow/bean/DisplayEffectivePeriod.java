/*
 * Gson-bound display window for a card, made of display_type plus start and end times. isValid
 * decides from these whether the card should show right now.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.utils.LogUtils;

public class DisplayEffectivePeriod {

    @SerializedName("display_type")
    private String displayType;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    public String getDisplayYype() {
        return displayType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "DisplayEffectivePeriod{" + "display_type='" + displayType
            + '\'' + ", start_time=" + startTime + ", end_time=" + endTime + '}';
    }

    public boolean isValid() {
        // startTime and endTime are compared in seconds, so the millisecond clock is divided by
        // 1000; for example, 1700000000500 ms becomes 1700000000 s.
        long sysTime = System.currentTimeMillis() / 1000;
        LogUtils.info("DisplayEffectivePeriod", "idValid, sysTime = " + sysTime +", " + this.toString());
        // A permanent type passes whatever the times are, and a timing type passes only inside the
        // inclusive window, so with start 100 and end 200 a clock of 200 passes and 201 fails. A
        // null or any other type fails; the constant is the receiver, so a null displayType cannot
        // throw.
        return DisplayTypeEnum.PERMANENT.equals(displayType)
            || (DisplayTypeEnum.TIMING.equals(displayType) && sysTime >= startTime && sysTime
            <= endTime);

    }
}
