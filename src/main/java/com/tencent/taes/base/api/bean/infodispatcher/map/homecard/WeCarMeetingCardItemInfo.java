/*
 * Describes a single meeting entry: id, code, status, start and end time strings, subject and jump
 * data. equals, hashCode and toString each use all ten fields, so WeCarMeetingCardBaseData
 * compares, hashes and prints its list of entries down to every field.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarMeetingCardItemInfo extends WeCarBaseBean {
    public String id;
    public String code;
    public int status;
    /**
     * startTime and endTime are Strings, so equality is textual: "9:00" and "09:00" make two
     * entries unequal.
     */
    public String endTime;
    public String startTime;
    public String jumpId;
    public String jumpPath;
    public int jumpType;
    public String subject;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarMeetingCardItemInfo)) return false;
        WeCarMeetingCardItemInfo that = (WeCarMeetingCardItemInfo) o;
        // status and jumpType are tested with ==, and every String goes through Objects.equals. An
        // entry with all strings null therefore equals another such entry when the two ints match.
        return status == that.status &&
                jumpType == that.jumpType &&
                Objects.equals(code, that.code) &&
                Objects.equals(id, that.id) &&
                Objects.equals(endTime, that.endTime) &&
                Objects.equals(startTime, that.startTime) &&
                Objects.equals(subject, that.subject) &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes status and jumpType and folds the ten values left to right, so
        // swapping two values between fields generally changes the hash.
        return Objects.hash(id, code, status, endTime, startTime, subject, jumpId, jumpPath, jumpType, extras);
    }

    @Override
    public String toString() {
        // Prints every field; this is the per-item text that appears inside the meetingInfos part
        // of WeCarMeetingCardBaseData.toString.
        return "WeCarMeetingCardItemInfo{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", subject='" + subject + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", jumpType=" + jumpType +
                ", status=" + status +
                ", extras='" + extras + '\'' +
                '}';
    }
}
