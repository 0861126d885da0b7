/*
 * Parcelable reply with the URL of a fresh access code, on top of BaseModel's reply fields, so it
 * can cross binder calls.
 */
package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A fresh access (QR) code: the URL to show. */
public class RefreshAccessCode extends BaseModel implements Parcelable {

    private String codeUrl;

    public RefreshAccessCode() {
    }

    /**
     * Reads Model's part first through super, then codeUrl; this must mirror writeToParcel's order
     * or the string is read from the wrong place.
     */
    protected RefreshAccessCode(Parcel in) {
        super(in);
        codeUrl = in.readString();
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor.
     */
    public static final Creator<RefreshAccessCode> CREATOR = new Creator<RefreshAccessCode>() {
        @Override
        public RefreshAccessCode createFromParcel(Parcel in) {
            return new RefreshAccessCode(in);
        }

        @Override
        public RefreshAccessCode[] newArray(int size) {
            return new RefreshAccessCode[size];
        }
    };

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(codeUrl);
    }
}
