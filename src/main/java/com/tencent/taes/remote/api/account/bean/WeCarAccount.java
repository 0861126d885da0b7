/*
 * Parcelable car account record, passed to clients through IAccountListener, IAsyncAccountListener
 * and AsyncAccountListener and handed to IAccountClientEventListener on registration and change.
 * Its fields cross a parcel in one fixed order, with the nested user account last through
 * writeParcelable and readParcelable, which carry the class name and allow null. sessionKey
 * travels in the parcel but is kept out of toString.
 */
package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The car's account: its wecar id, channel and session, and the user's account bound to it
 * (null while nobody is signed in).
 */
public class WeCarAccount implements Parcelable {

    private String id;
    private String weCarId;
    private String userId;
    private String channel;
    private String pkgName;
    private String sessionKey;
    private String nickName;
    private String avatarUrl;
    private String phone;
    private int loginType;
    private int isTokenExpired;
    private TxAccount wxAccount;

    public WeCarAccount() {
    }

    /**
     * Must match writeToParcel: nine strings, with weCarId before userId unlike TxAccount's order,
     * then two ints, then the nested account.
     */
    protected WeCarAccount(Parcel in) {
        id = in.readString();
        weCarId = in.readString();
        userId = in.readString();
        channel = in.readString();
        pkgName = in.readString();
        sessionKey = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
        phone = in.readString();
        loginType = in.readInt();
        isTokenExpired = in.readInt();
        // TxAccount's class loader lets Parcel find the class by the name written for it; an
        // account written as null reads back as null.
        wxAccount = in.readParcelable(TxAccount.class.getClassLoader());
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWeCarId() {
        return weCarId;
    }

    public void setWeCarId(String weCarId) {
        this.weCarId = weCarId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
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

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getTokenExpired() {
        return isTokenExpired;
    }

    public void setisTokenExpired(int isTokenExpired) {
        this.isTokenExpired = isTokenExpired;
    }

    public TxAccount getWxAccount() {
        return wxAccount;
    }

    public void setWxAccount(TxAccount wxAccount) {
        this.wxAccount = wxAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(weCarId);
        dest.writeString(userId);
        dest.writeString(channel);
        dest.writeString(pkgName);
        dest.writeString(sessionKey);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeString(phone);
        dest.writeInt(loginType);
        dest.writeInt(isTokenExpired);
        // writeParcelable records the class name before the fields so the reader can pick
        // TxAccount's CREATOR; the caller's flags are passed on.
        dest.writeParcelable(wxAccount, flags);
    }

    @Override
    public String toString() {
        // Logs the nested account through TxAccount's toString; sessionKey, phone, names and
        // package are left out.
        return "WeCarAccount{weCarId=" + weCarId + ", userId=" + userId + ", channel=" + channel
                + ", wxAccount=" + wxAccount + '}';
    }
}
