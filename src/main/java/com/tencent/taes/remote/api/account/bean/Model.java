/*
 * Base result for Gson and Parcel transport, holding an err code, a business code and info text;
 * isOk tests err against 0. The Parcel constructor and writeToParcel must keep the same order
 * (int, int, String), so a written Model reads back field for field.
 */
package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Model implements Parcelable {
    /**
     * Starts at -1, so isOk stays false until an err of 0 is parsed or set; bizCode and info keep
     * their field names as JSON keys.
     */
    @SerializedName("err")
    public int errorCode = -1;
    protected int bizCode;
    protected String info;

    protected Model() {

    }

    protected Model(Parcel in) {
        errorCode = in.readInt();
        bizCode = in.readInt();
        info = in.readString();
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    public int getBizCode() {
        return bizCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getInfo() {
        return info;
    }

    public boolean isOk() {
        return errorCode == 0;
    }

    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    public void setErrorCode(int errCode) {
        this.errorCode = errCode;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Builds the text by string concatenation under the keys err, bizCode and info, not through
     * Gson.
     */
    public String toJson() {
        return "{\n" +
                "    \"err\":" + errorCode + ",\n" +
                "    \"bizCode\":" + bizCode + ",\n" +
                "    \"info\":" + info + ",\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeInt(bizCode);
        dest.writeString(info);
    }
}
