/*
 * Parcelable media bean that extends BaseMediaBean with a publish time. The publish time is
 * written after the parent's fields, and both the constructor and readFromParcel read it back in
 * that same order.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelfBuiltMediaAudioBean extends BaseMediaBean {
    String publishTime;
    public SelfBuiltMediaAudioBean(){}

    @Override
    public void readFromParcel(Parcel parcel) {
        // Reads the super fields first, then publishTime, matching writeToParcel.
        super.readFromParcel(parcel);
        publishTime = parcel.readString();
    }

    public static final Parcelable.Creator<SelfBuiltMediaAudioBean> CREATOR = new Parcelable.Creator<SelfBuiltMediaAudioBean>() {
        @Override
        public SelfBuiltMediaAudioBean createFromParcel(Parcel parcel) {
            return new SelfBuiltMediaAudioBean(parcel);
        }

        @Override
        public SelfBuiltMediaAudioBean[] newArray(int size) {
            return new SelfBuiltMediaAudioBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPublishTime(String publishTime){
        this.publishTime = publishTime;
        // Also copies the value into the inherited extras under the key publishTime, so readers of
        // extras see it without using this subclass's field.
        extras.putString("publishTime",publishTime);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(publishTime);
    }

    /**
     * CREATOR builds instances here. super(parcel) must consume exactly the parent's fields before
     * publishTime is read, or every later value shifts.
     */
    protected SelfBuiltMediaAudioBean(Parcel parcel) {
        super(parcel);
        publishTime = parcel.readString();
    }
}
