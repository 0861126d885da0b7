/*
 * Parcelable contact of a name and a number; the parcel holds the two strings in that fixed order.
 */
package com.tencent.wecarbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact handed to the speech service's callPhone: the name to read out and the number to dial.
 */
public class PhoneContact implements Parcelable {
    public String name;
    public String number;

    public PhoneContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    /**
     * Must read in exactly the order writeToParcel writes, name then number, or the two fields
     * swap.
     */
    protected PhoneContact(Parcel in) {
        name = in.readString();
        number = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels the class.
     */
    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel in) {
            return new PhoneContact(in);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };
}
