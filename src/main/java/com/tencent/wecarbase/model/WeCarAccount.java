/*
 * Parcelable car account holding weCarId, sessionKey, pkgName and an optional nested TxAccount.
 * The three strings are set only in the constructor, while the WeChat account can be replaced
 * later. The parcel holds the three strings in order, then the nested account written with
 * writeParcelable.
 */
package com.tencent.wecarbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The car's account: its WeCar id and session key, the package that registered it and the
 * WeChat account bound to it (null when none).
 */
public class WeCarAccount implements Parcelable {
    private String weCarId;
    private String sessionKey;
    private String pkgName;
    private TxAccount wxAccount;

    public WeCarAccount() {
    }

    public WeCarAccount(String weCarId, String sessionKey, String pkgName) {
        this.weCarId = weCarId;
        this.sessionKey = sessionKey;
        this.pkgName = pkgName;
    }

    protected WeCarAccount(Parcel in) {
        weCarId = in.readString();
        sessionKey = in.readString();
        pkgName = in.readString();
        // readParcelable needs a class loader that can find TxAccount; the nested value comes back
        // null when null was written.
        wxAccount = in.readParcelable(TxAccount.class.getClassLoader());
    }

    public String getWeCarId() {
        return weCarId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getPkgName() {
        return pkgName;
    }

    public TxAccount getWxAccount() {
        return wxAccount;
    }

    /**
     * The only mutator; the other three fields are fixed once the account is constructed.
     */
    public void setWxAccount(TxAccount wxAccount) {
        this.wxAccount = wxAccount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weCarId);
        dest.writeString(sessionKey);
        dest.writeString(pkgName);
        // writeParcelable accepts a null account, so an unbound WeChat account survives the round
        // trip as null.
        dest.writeParcelable(wxAccount, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the account from a parcel.
     */
    public static final Creator<WeCarAccount> CREATOR = new Creator<WeCarAccount>() {
        @Override
        public WeCarAccount createFromParcel(Parcel in) {
            return new WeCarAccount(in);
        }

        @Override
        public WeCarAccount[] newArray(int size) {
            return new WeCarAccount[size];
        }
    };

    @Override
    public String toString() {
        // sessionKey is left out of the text, and the nested account prints through TxAccount's
        // own toString.
        return "WeCarAccount{weCarId='" + weCarId + "', pkgName='" + pkgName + "', wx=" + wxAccount + '}';
    }
}
