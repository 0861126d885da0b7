/*
 * Result of a delete-account QR request, with sceneId, codeUrl and expireTime mapped from JSON
 * keys of the same names through Gson annotations, on top of what BaseModel adds. Getters and
 * setters expose each field.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeleteUserQrCodeResult extends BaseModel {
    @SerializedName("sceneId")
    private String sceneId;

    @SerializedName("codeUrl")
    private String codeUrl;

    /**
     * A primitive long, so a missing key leaves it at 0.
     */
    @SerializedName("expireTime")
    private long expireTime;

    public String getCodeUrl() {
        return codeUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        // Prints only this class's three fields, not the inherited error fields.
        return "Data{" +
                ", sceneId='" + sceneId + '\'' +
                ", codeUrl='" + codeUrl + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }
}
