/*
 * Holds a preset for one named parameter, keeping both a float value and a string along with the
 * int isStr flag, and round-trips it through Android Parcels via writeToParcel and the private
 * constructor that CREATOR calls.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditablePresetParamItem implements Parcelable {
    public final String name;
    public final int isStr; // 是否可列举的字符串
    public final float value;
    public final String str;

    public EditablePresetParamItem(String name, int isStr, float value, String str) {
        this.name = name;
        this.isStr = isStr;
        this.value = value;
        this.str = str;
    }

    private EditablePresetParamItem(Parcel in) {
        this.name = in.readString();
        // The read order name, isStr, value, str must match writeToParcel; value uses readFloat
        // because it was written with writeFloat, and mixing int and float calls would misread the
        // bytes.
        this.isStr = in.readInt();
        this.value = in.readFloat();
        this.str = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.isStr);
        dest.writeFloat(this.value);
        dest.writeString(this.str);
    }

    public static final Creator<EditablePresetParamItem> CREATOR = new Creator<EditablePresetParamItem>() {
        @Override
        public EditablePresetParamItem createFromParcel(Parcel source) {
            return new EditablePresetParamItem(source);
        }

        @Override
        public EditablePresetParamItem[] newArray(int size) {
            return new EditablePresetParamItem[size];
        }
    };
}
