/*
 * Carries a car brand's fields across Android Parcel boundaries: writeToParcel writes them in a
 * fixed order, and the private constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarBrandBean implements Parcelable {
    public final int id;
    public final int type;
    public final String name;
    public final String nameEnglish;
    public final String icon;
    /**
     * Mutable selection flag that is not written to the parcel, so a copy rebuilt through CREATOR
     * always starts with false.
     */
    public boolean isSelected;


    public CarBrandBean(int id, int type, String name, String nameEnglish, String icon) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.nameEnglish = nameEnglish;
        this.icon = icon;
    }


    private CarBrandBean(Parcel in) {
        // Reads must mirror writeToParcel exactly: name first, then id, type, nameEnglish and
        // icon; swapping any pair would shift every later value.
        this.name = in.readString();
        this.id = in.readInt();
        this.type = in.readInt();
        this.nameEnglish = in.readString();
        this.icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.nameEnglish);
        dest.writeString(this.icon);
    }

    public static final Creator<CarBrandBean> CREATOR = new Creator<CarBrandBean>() {
        @Override
        public CarBrandBean createFromParcel(Parcel source) {
            return new CarBrandBean(source);
        }

        @Override
        public CarBrandBean[] newArray(int size) {
            return new CarBrandBean[size];
        }
    };
}
