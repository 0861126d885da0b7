/*
 * Parsed music VIP status: a flag plus start and end times read from the super_green_vip JSON
 * keys, and a check for whether the VIP period has ended.
 */
package com.tencent.wecarflow.network.bean.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

/**
 * 音乐vip解析bean
 *
 */

public class MusicVipResponseBean extends BaseResponseBean {

    @SerializedName("super_green_vip_flag")
    private boolean isGreenDiamond;
    @SerializedName("super_green_vip_start_time")
    private long startTime;
    @SerializedName("super_green_vip_end_time")
    private long endTime;

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    public void setGreenDiamond(boolean greenDiamond) {
        isGreenDiamond = greenDiamond;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The end time is read as seconds and multiplied by 1000 to compare with the millisecond
     * clock, while 0 or less counts as not expired. For example, endTime 1000 gives 1,000,000 ms,
     * far behind the current clock, so the result is true.
     */
    public boolean isVipExpire() {
        if (getEndTime() > 0 && getEndTime() * 1000 < System.currentTimeMillis()) {
            return true;
        }
        return false;

    }

    @Override
    public String toString() {
        return super.toString() + "{"
                + "isGreenDiamond=" + isGreenDiamond
                + ", tartTime=" + startTime
                + ", endTime=" + endTime
                + '}';
    }
}
