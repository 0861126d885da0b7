/*
 * Link-status reply: Gson fills linked, userId and vUserId from JSON, and toString shows the
 * inherited errorCode, bizCode and info alongside them.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 账号关联状态
 */
@Keep
public class LinkStatusResult extends BaseModel {
    /**
     * 是否有关联账户
     */
    @SerializedName("linked")
    private boolean linked;

    /**
     * linked为true的情况下，提供userId
     */
    @SerializedName("userId")
    private String userId;

    /**
     * linked为true的情况下，提供对应的vUserId
     */
    @SerializedName("vuserid")
    private String vUserId;

    public String getUserId() {
        return userId;
    }

    /**
     * Backed by the all-lowercase JSON key vuserid, not vUserId.
     */
    public String getVUserId() {
        return vUserId;
    }

    /**
     * A primitive boolean, so an absent key reads as not linked.
     */
    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVUserId(String vUserId) {
        this.vUserId = vUserId;
    }

    @Override
    public String toString() {
        // Unlike the QR result classes, this text also includes the inherited errorCode, bizCode
        // and info.
        return
                "linked='" + linked + '\'' +
                        ", userId=" + userId + '\'' +
                        ", vUserId='" + vUserId + '\'' +
                        ", errorCode=" + errorCode + '\'' +
                        ", bizCode=" + bizCode + '\'' +
                        ", info='" + info + '\''
                ;
    }

}
