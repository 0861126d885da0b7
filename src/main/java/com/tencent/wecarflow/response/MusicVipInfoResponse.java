/*
 * Holds the state of two memberships as parsed from JSON: for each, a flag, start and end times
 * and a display text, plus one general display text. isHugeVipExpire and isVipExpire multiply the
 * matching end time by 1000 before comparing it with System.currentTimeMillis(), so end times are
 * read as seconds, and an end time of 0 or below means not expired. equals compares every one of
 * these fields plus the inherited errcode, and toString delegates to GsonUtils.convert2String.
 */
package com.tencent.wecarflow.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.GsonUtils;

public class MusicVipInfoResponse extends BaseResponseBean {

    /**
     * Read from huge_vip_flag; false when the key is absent.
     */
    @SerializedName("huge_vip_flag")
    private boolean isHugeVip;
    @SerializedName("huge_vip_start_time")
    private long hugeVipStartTime;
    /**
     * Seconds, since the expiry check scales it by 1000 to milliseconds; 0 when the key is
     * missing.
     */
    @SerializedName("huge_vip_end_time")
    private long hugeVipEndTime;
    @SerializedName("huge_vip_show_text")
    private String hugeVipShowText;

    /**
     * Read from super_green_vip_flag and exposed through isGreenDiamond.
     */
    @SerializedName("super_green_vip_flag")
    private boolean isGreenDiamond;
    @SerializedName("super_green_vip_start_time")
    private long greenVipStartTime;
    @SerializedName("super_green_vip_end_time")
    private long greenVipEndTime;
    /**
     * This key is green_vip_show_text, without the super_ prefix that the other green keys carry.
     */
    @SerializedName("green_vip_show_text")
    private String greenVipShowText;
    @SerializedName("show_text")
    private String showText;

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    public long getGreenVipEndTime() {
        return greenVipEndTime;
    }

    public String getGreenVipShowText() {
        return greenVipShowText;
    }

    public long getGreenVipStartTime() {
        return greenVipStartTime;
    }

    public long getHugeVipEndTime() {
        return hugeVipEndTime;
    }

    public String getHugeVipShowText() {
        return hugeVipShowText;
    }

    public long getHugeVipStartTime() {
        return hugeVipStartTime;
    }

    public String getShowText() {
        return showText;
    }

    public boolean isHugeVip() {
        return isHugeVip;
    }

    /**
     * Example: an end time of 100 gives 100000 ms, far below the current clock, so the result is
     * true. An end time of 0 fails the first test and returns false regardless of the clock.
     */
    public boolean isHugeVipExpire() {
        return getHugeVipEndTime() > 0
                && getHugeVipEndTime() * 1000 < System.currentTimeMillis();
    }

    /**
     * Looks only at the green end time; only isHugeVipExpire reports the huge membership's expiry.
     */
    public boolean isVipExpire() {
        return getGreenVipEndTime() > 0
                && getGreenVipEndTime() * 1000 < System.currentTimeMillis();
    }

    public void setGreenDiamond(boolean greenDiamond) {
        isGreenDiamond = greenDiamond;
    }

    public void setGreenVipEndTime(long greenVipEndTime) {
        this.greenVipEndTime = greenVipEndTime;
    }

    public void setGreenVipShowText(String greenVipShowText) {
        this.greenVipShowText = greenVipShowText;
    }

    public void setGreenVipStartTime(long greenVipStartTime) {
        this.greenVipStartTime = greenVipStartTime;
    }

    public void setHugeVip(boolean hugeVip) {
        isHugeVip = hugeVip;
    }

    public void setHugeVipEndTime(long hugeVipEndTime) {
        this.hugeVipEndTime = hugeVipEndTime;
    }

    public void setHugeVipShowText(String hugeVipShowText) {
        this.hugeVipShowText = hugeVipShowText;
    }

    public void setHugeVipStartTime(long hugeVipStartTime) {
        this.hugeVipStartTime = hugeVipStartTime;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() equality, not instanceof, so an instance of a subclass never equals a
        // plain MusicVipInfoResponse.
        if (o == null || getClass() != o.getClass()) return false;
        MusicVipInfoResponse that = (MusicVipInfoResponse) o;
        // TextUtils.equals treats two null texts as equal. Of the inherited fields only errcode
        // takes part, so the others don't affect the result.
        return !(isGreenDiamond != that.isGreenDiamond ||
                greenVipStartTime != that.greenVipStartTime ||
                greenVipEndTime != that.greenVipEndTime ||
                !TextUtils.equals(greenVipShowText, that.greenVipShowText) ||
                isHugeVip != that.isHugeVip ||
                hugeVipStartTime != that.hugeVipStartTime ||
                hugeVipEndTime != that.hugeVipEndTime ||
                errcode != that.errcode ||
                !TextUtils.equals(hugeVipShowText, that.hugeVipShowText) ||
                !TextUtils.equals(showText, that.showText));
    }

    @Override
    public String toString() {
        return GsonUtils.convert2String(this);
    }
}
