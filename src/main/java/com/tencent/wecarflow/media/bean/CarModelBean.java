/*
 * Carries a car model's display texts, image links, song list ids and a chroma value through
 * Android Parcels; writeToParcel and the private Parcel constructor must list the fields in the
 * same order, and CREATOR is the entry point for rebuilding an instance.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

//车系
public class CarModelBean implements Parcelable {
    public int id;
    public String name;
    public String promoteImage;
    public String detailIcon;
    public String detailBackImage;
    public String detailDesc;
    public long[] songListIds;
    public String shareImage;
    public String shareDesc;
    public int promoteImageChroma;


    public CarModelBean(int id, String name, String promoteImage, String detailIcon, String detailBackImage, String detailDesc, long[] songListIds, String shareImage, String shareDesc, int promoteImageChroma) {
        this.id = id;
        this.name = name;
        this.promoteImage = promoteImage;
        this.detailIcon = detailIcon;
        this.detailBackImage = detailBackImage;
        this.detailDesc = detailDesc;
        // Copies the caller's array so later edits to it do not change this bean; a null array
        // stays null instead of throwing.
        this.songListIds = songListIds == null ? null : songListIds.clone();
        this.shareImage = shareImage;
        this.shareDesc = shareDesc;
        this.promoteImageChroma = promoteImageChroma;
    }

    private CarModelBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.promoteImage = in.readString();
        this.detailIcon = in.readString();
        this.detailBackImage = in.readString();
        this.detailDesc = in.readString();
        // createLongArray pairs with writeLongArray below and returns null when null was written,
        // so a null songListIds survives the round trip.
        this.songListIds = in.createLongArray();
        this.shareImage = in.readString();
        this.shareDesc = in.readString();
        this.promoteImageChroma = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, name, four image or description strings, the long array, two share
        // strings, then the chroma int; any new field must go at the same position in the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.promoteImage);
        dest.writeString(this.detailIcon);
        dest.writeString(this.detailBackImage);
        dest.writeString(this.detailDesc);
        dest.writeLongArray(this.songListIds);
        dest.writeString(this.shareImage);
        dest.writeString(this.shareDesc);
        dest.writeInt(this.promoteImageChroma);
    }

    public static final Creator<CarModelBean> CREATOR = new Creator<CarModelBean>() {
        @Override
        public CarModelBean createFromParcel(Parcel source) {
            return new CarModelBean(source);
        }

        @Override
        public CarModelBean[] newArray(int size) {
            return new CarModelBean[size];
        }
    };
}
