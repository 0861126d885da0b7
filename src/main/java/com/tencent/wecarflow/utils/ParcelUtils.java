/*
 * Both directions borrow a Parcel from the system pool and recycle it in finally, so an exception
 * leaks nothing; the bytes can only be read back with the same class's creator.
 */
package com.tencent.wecarflow.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable bean into the bytes kept in a content info's meta field, and back.
 */
public class ParcelUtils {
    public static byte[] toBytes(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /** The bean the bytes hold, or null for null bytes. */
    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, and without rewinding it createFromParcel
            // would read nothing.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
