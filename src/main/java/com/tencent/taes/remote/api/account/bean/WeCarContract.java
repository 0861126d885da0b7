/*
 * Parcelable result of a contract check, with no setters, so it is fixed once built. isAvailable
 * combines the server's flag with the end time at the moment of the call, so the same object can
 * turn unavailable later without changing.
 */
package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service contract of the car (e.g. a paid content service): available only when the server
 * says so and, if it ends, not yet past its end time.
 */
public class WeCarContract implements Parcelable {

    private int serviceType;
    private boolean available;
    private long expireTime;

    public WeCarContract() {
    }

    public WeCarContract(int serviceType, boolean available, long expireTime) {
        this.serviceType = serviceType;
        this.available = available;
        this.expireTime = expireTime;
    }

    /**
     * The boolean crosses as an int, 1 for true; any other value reads back as false.
     */
    protected WeCarContract(Parcel in) {
        serviceType = in.readInt();
        available = in.readInt() == 1;
        expireTime = in.readLong();
    }

    public static final Creator<WeCarContract> CREATOR = new Creator<WeCarContract>() {
        @Override
        public WeCarContract createFromParcel(Parcel in) {
            return new WeCarContract(in);
        }

        @Override
        public WeCarContract[] newArray(int size) {
            return new WeCarContract[size];
        }
    };

    /**
     * expireTime is compared with System.currentTimeMillis, so it is epoch milliseconds, and 0 or
     * less means no end. Example: available true with expireTime 0 gives true; with expireTime
     * 1000 it gives false, as that moment has passed.
     */
    public boolean isAvailable() {
        return available && (expireTime <= 0 || expireTime > System.currentTimeMillis());
    }

    public int getServiceType() {
        return serviceType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceType);
        dest.writeInt(available ? 1 : 0);
        dest.writeLong(expireTime);
    }

    @Override
    public String toString() {
        return "WeCarContract{serviceType=" + serviceType + ", available=" + available + ", expireTime=" + expireTime + '}';
    }
}
