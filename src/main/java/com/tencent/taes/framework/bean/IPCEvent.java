/*
 * Parcelable event carried across processes by the framework's event bus. The parcel constructor
 * and writeToParcel must read and write name, data and msg in the same order, and CREATOR is what
 * the Parcel machinery uses to rebuild an event.
 */
package com.tencent.taes.framework.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** An event of the framework's event bus: a name, an optional payload and a note (the sender). */
public class IPCEvent implements Parcelable {

    public String name;
    public Bundle data;
    /**
     * Defaults to empty rather than null; an unparcelled event takes whatever string was written.
     */
    public String msg = "";

    public IPCEvent(String name) {
        this(name, null);
    }

    public IPCEvent(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    protected IPCEvent(Parcel in) {
        name = in.readString();
        // The bundle is read with this class's own class loader, which must be able to load any
        // parcelables it holds.
        data = in.readBundle(getClass().getClassLoader());
        msg = in.readString();
    }

    public static final Creator<IPCEvent> CREATOR = new Creator<IPCEvent>() {
        @Override
        public IPCEvent createFromParcel(Parcel in) {
            return new IPCEvent(in);
        }

        @Override
        public IPCEvent[] newArray(int size) {
            return new IPCEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBundle(data);
        dest.writeString(msg);
    }

    @Override
    public String toString() {
        return "IPCEvent{name=" + name + ", msg=" + msg + ", data=" + data + '}';
    }
}
