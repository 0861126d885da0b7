/*
 * Parcelable account of five string fields: id, userId, nickName, avatarUrl and pkgName. The
 * parcel constructor and writeToParcel must keep the same order, and WeCarAccount nests this type
 * through writeParcelable and readParcelable.
 */
package com.tencent.wecarbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat or QQ account bound to the car: its open id, user id, nick name and avatar.
 */
public class TxAccount implements Parcelable {
    private String id;
    private String userId;
    private String nickName;
    private String avatarUrl;
    private String pkgName;

    public TxAccount() {
    }

    /**
     * Reads in the same order writeToParcel writes; adding a field means adding it at the same
     * position in both.
     */
    protected TxAccount(Parcel in) {
        id = in.readString();
        userId = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
        pkgName = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The package of the app the account is bound in. */
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Field order here is the wire format: id, userId, nickName, avatarUrl, pkgName; pkgName comes
     * last although its getter sits earlier in the class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeString(pkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name, and WeCarAccount reaches it through readParcelable with
     * this class's loader.
     */
    public static final Creator<TxAccount> CREATOR = new Creator<TxAccount>() {
        @Override
        public TxAccount createFromParcel(Parcel in) {
            return new TxAccount(in);
        }

        @Override
        public TxAccount[] newArray(int size) {
            return new TxAccount[size];
        }
    };

    /**
     * Leaves out avatarUrl and pkgName, so log lines do not show every field.
     */
    @Override
    public String toString() {
        return "TxAccount{id='" + id + "', userId='" + userId + "', nickName='" + nickName + "'}";
    }
}
