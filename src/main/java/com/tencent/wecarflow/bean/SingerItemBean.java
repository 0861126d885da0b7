/*
 * A singer bean that Gson fills and that travels between components as a Parcelable. The parcel
 * constructor reads the six fields in the same order writeToParcel writes them. The getters come
 * in pairs, some under camelCase names and some under snake_case names, and each pair returns the
 * same field.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A singer of a song or a singer search result, read from JSON by Gson and passed between
 * components as a Parcelable (read in the order it is written).
 */
public class SingerItemBean implements Parcelable {
    /**
     * Gson accepts either key; if both appear, the one read last wins.
     */
    @SerializedName(value = "singer_id_str", alternate = {"singer_id"})
    String singer_id;
    /**
     * These three fields carry no annotation, so their JSON keys are the field names themselves.
     */
    String singer_name;
    String singer_pic;
    String source_info;
    @SerializedName("unplayable_code")
    int unplayableCode;
    @SerializedName("unplayable_msg")
    String unplayableMsg;

    public SingerItemBean() {
    }

    /**
     * The read order must match writeToParcel exactly: four strings, one int, one string. A type
     * or position mismatch shifts every later read.
     */
    protected SingerItemBean(Parcel in) {
        singer_id = in.readString();
        singer_name = in.readString();
        singer_pic = in.readString();
        source_info = in.readString();
        unplayableCode = in.readInt();
        unplayableMsg = in.readString();
    }

    public static final Creator<SingerItemBean> CREATOR = new Creator<SingerItemBean>() {
        @Override
        public SingerItemBean createFromParcel(Parcel in) {
            return new SingerItemBean(in);
        }

        @Override
        public SingerItemBean[] newArray(int size) {
            return new SingerItemBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(singer_id);
        dest.writeString(singer_name);
        dest.writeString(singer_pic);
        dest.writeString(source_info);
        dest.writeInt(unplayableCode);
        dest.writeString(unplayableMsg);
    }

    /**
     * Returns 0: the flattened bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getSingerId() {
        return singer_id;
    }

    public String getSingerName() {
        return singer_name;
    }

    public String getSingerPic() {
        return singer_pic;
    }

    public String getSourceInfo() {
        return source_info;
    }

    /**
     * Returns the same field as getSingerId; the name and source_info pairs work the same way.
     */
    public String getSinger_id() {
        return singer_id;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public String getSource_info() {
        return source_info;
    }

    public int getUnplayableCode() {
        return unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }
}
