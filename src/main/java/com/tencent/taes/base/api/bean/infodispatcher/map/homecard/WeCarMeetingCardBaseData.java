/*
 * Holds a meetings card: a logined flag, a list of meeting items and jump data. equals, hashCode
 * and toString each cover all six fields. The list part delegates to WeCarMeetingCardItemInfo's
 * own equals, hashCode and toString, so comparing two cards compares every field of every meeting,
 * in order.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarMeetingCardBaseData extends WeCarBaseBean {
    public boolean logined;
    /**
     * List.equals walks both lists pairwise, so the same meetings in a different order, or one
     * extra item, make the cards unequal; a null list equals only null.
     */
    public List<WeCarMeetingCardItemInfo> meetingInfos;
    public String jumpId;
    public String jumpPath;
    public int jumpType;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarMeetingCardBaseData)) return false;
        WeCarMeetingCardBaseData that = (WeCarMeetingCardBaseData) o;
        return jumpType == that.jumpType &&
                logined == that.logined &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(meetingInfos, that.meetingInfos) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // logined is boxed to Boolean, and the list's share of the hash comes from List.hashCode
        // over each item's hash, so changing any field of any meeting changes this card's hash.
        return Objects.hash(logined, jumpId, jumpPath, jumpType, meetingInfos, extras);
    }

    @Override
    public String toString() {
        return "WeCarMeetingCardBaseData{" +
                "logined='" + logined + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", jumpType=" + jumpType +
                ", meetingInfos=" + meetingInfos +
                ", extras='" + extras + '\'' +
                '}';
    }
}
