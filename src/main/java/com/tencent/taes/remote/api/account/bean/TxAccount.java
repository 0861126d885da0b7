/*
 * Parcelable user account record that crosses binder calls between the account service and its
 * clients, alone or nested inside WeCarAccount. writeToParcel and the Parcel constructor move
 * every field in one fixed order; the trigger source crosses as its constant's name, with null
 * kept as null. getWxAccount returns the object itself, giving it the same accessor WeCarAccount
 * offers for its bound account, so code can ask either type for the user account.
 */
package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's (WeChat) account bound to the car: ids, profile, login type, whether its token has
 * expired (1) and what started the login.
 */
public class TxAccount implements Parcelable {

    private String id;
    private String userId;
    private String weCarId;
    private String nickName;
    private String avatarUrl;
    private String phone;
    private String channel;
    private String pkgName;
    private int loginType;
    private int isTokenExpired;
    private TriggerSource triggerSource;

    public TxAccount() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, two ints, then the trigger
     * name; a new field must be added at the same place in both.
     */
    protected TxAccount(Parcel in) {
        id = in.readString();
        userId = in.readString();
        weCarId = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
        phone = in.readString();
        channel = in.readString();
        pkgName = in.readString();
        loginType = in.readInt();
        isTokenExpired = in.readInt();
        // A null name stands for no trigger source; any other name is turned back into the
        // constant with valueOf, so it must match a TriggerSource constant by name.
        String source = in.readString();
        triggerSource = source == null ? null : TriggerSource.valueOf(source);
    }

    /**
     * Used by Parcel to rebuild an account, also when WeCarAccount reads its nested one.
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

    public String getWeCarId() {
        return weCarId;
    }

    public void setWeCarId(String weCarId) {
        this.weCarId = weCarId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** 1 when the token has expired. */
    public int getTokenExpired() {
        return isTokenExpired;
    }

    public void setisTokenExpired(int isTokenExpired) {
        this.isTokenExpired = isTokenExpired;
    }

    public TriggerSource getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSource triggerSource) {
        this.triggerSource = triggerSource;
    }

    /** The account itself: a TxAccount is its own WeChat account. */
    public TxAccount getWxAccount() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(weCarId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeString(phone);
        dest.writeString(channel);
        dest.writeString(pkgName);
        dest.writeInt(loginType);
        dest.writeInt(isTokenExpired);
        // Writes the constant's name rather than the object, so the reader can rebuild it with
        // valueOf; a null source is written as a null string.
        dest.writeString(triggerSource == null ? null : triggerSource.name());
    }

    @Override
    public String toString() {
        // Leaves out id, weCarId, phone, avatar, channel and package, so a log line carries only
        // the user id, nickname, login type and expiry flag.
        return "TxAccount{userId=" + userId + ", nickName=" + nickName + ", loginType=" + loginType
                + ", isTokenExpired=" + isTokenExpired + '}';
    }
}
