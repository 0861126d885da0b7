/*
 * A play-list bean that adds a program's start and end time of day to BaseMediaBean. The four ints
 * are parcelled after the base fields, and the parcel constructor reads them back in the same
 * order.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A broadcast program on a play list; it carries the program's start and end time of day
 * (hour and minute), parcelled after the base fields.
 */
public class BroadcastMediaBean extends BaseMediaBean {
    /**
     * Stored as separate ints. Nothing here checks their range or that the end comes after the
     * start.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;

    public BroadcastMediaBean() {
        super();
    }

    /**
     * Reads start hour, start minute, end hour, end minute, exactly as writeToParcel writes them.
     * Swapping two of these reads would silently exchange values, since all four are ints.
     */
    protected BroadcastMediaBean(Parcel in) {
        super(in);
        startHour = in.readInt();
        startMinute = in.readInt();
        endHour = in.readInt();
        endMinute = in.readInt();
    }

    public static final Parcelable.Creator<BroadcastMediaBean> CREATOR = new Parcelable.Creator<BroadcastMediaBean>() {
        @Override
        public BroadcastMediaBean createFromParcel(Parcel in) {
            return new BroadcastMediaBean(in);
        }

        @Override
        public BroadcastMediaBean[] newArray(int size) {
            return new BroadcastMediaBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
    }

    /**
     * Returns 0, marking that the flattened object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
