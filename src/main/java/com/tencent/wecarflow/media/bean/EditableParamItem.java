/*
 * Describes one adjustable parameter, with a name, a unit code, a string flag, a float minimum,
 * maximum and default, and a text value, and moves it through Android Parcels. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditableParamItem implements Parcelable {
    public final String name;
    public final int unit;
    public final int isStr; // 是否可列举的字符串
    public final float minValue;
    public final float maxValue;
    public final float defaultValue;
    public final String str;

    public EditableParamItem(String name, int unit, int isStr, float minValue, float maxValue, float defaultValue,
                             String str) {
        this.name = name;
        this.unit = unit;
        this.isStr = isStr;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.str = str;
    }

    private EditableParamItem(Parcel in) {
        this.name = in.readString();
        this.unit = in.readInt();
        this.isStr = in.readInt();
        // The three floats come in the order min, max, default; because they share one type, a
        // swap here would not fail but would silently exchange the values.
        this.minValue = in.readFloat();
        this.maxValue = in.readFloat();
        this.defaultValue = in.readFloat();
        this.str = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.unit);
        dest.writeInt(this.isStr);
        // Values pass through unchanged, and the constructor does no range check, so the receiver
        // gets exactly the min, max and default the sender built.
        dest.writeFloat(this.minValue);
        dest.writeFloat(this.maxValue);
        dest.writeFloat(this.defaultValue);
        dest.writeString(this.str);
    }

    public static final Creator<EditableParamItem> CREATOR = new Creator<EditableParamItem>() {
        @Override
        public EditableParamItem createFromParcel(Parcel source) {
            return new EditableParamItem(source);
        }

        @Override
        public EditableParamItem[] newArray(int size) {
            return new EditableParamItem[size];
        }
    };
}
