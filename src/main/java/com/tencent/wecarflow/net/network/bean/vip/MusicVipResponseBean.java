/*
 * Holds the member-status reply: the super_green_vip flag plus start and end times, which Gson
 * fills from the snake_case keys named in the annotations. isVipExpire derives expiry from the end
 * time alone, so a true flag with a past end time still counts as expired.
 */
package com.tencent.wecarflow.net.network.bean.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
/**
 * 会员状态接口
 */
public class MusicVipResponseBean extends BaseResponseBean {

    /**
     * 会员是否过期
     */
    public boolean isVipExpire() {
        // endTime is in seconds, so it is scaled to milliseconds before the compare; for example,
        // 1,700,000,000 becomes 1,700,000,000,000 ms. An end time of 0 or below means "not
        // expired", so a reply without the field never counts as expired.
        return (getEndTime() > 0 && (getEndTime() * 1000) < System.currentTimeMillis());
    }

    /**
     * 超级绿钻会员
     */
    @SerializedName("super_green_vip_flag")
    private boolean isGreenDiamond;
    /**
     * 超级绿钻会员 - 开始时间
     */
    @SerializedName("super_green_vip_start_time")
    private long startTime;
    /**
     * 超级绿钻会员 - 结束时间
     */
    @SerializedName("super_green_vip_end_time")
    private long endTime;

    public long getEndTime() {
        return endTime;
    }
    public long getStartTime() {
        return startTime;
    }

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGreenDiamond(boolean isGreenDiamond) {
        this.isGreenDiamond = isGreenDiamond;
    }

    public void setStartTime(long tartTime) {
        this.startTime = tartTime;
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "isGreenDiamond=" + isGreenDiamond +
                ", tartTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
