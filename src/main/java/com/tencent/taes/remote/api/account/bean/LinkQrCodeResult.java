/*
 * QR code data for account linking, filled from the Gson keys codeUrl and expireTime and delivered
 * to IWqAccountApi.getAccountLinkQrCode callers. It matches DeleteUserQrCodeResult without the
 * sceneId field.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 二维码数据
 */
@Keep
public class LinkQrCodeResult extends BaseModel {
    @SerializedName("codeUrl")
    private String codeUrl;

    /**
     * A long that stays 0 when the key is absent.
     */
    @SerializedName("expireTime")
    private long expireTime;

    public String getCodeUrl() {
        return codeUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Leaves out the inherited BaseModel fields.
     */
    @Override
    public String toString() {
        return "Data{" +
                ", codeUrl='" + codeUrl + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }
}
