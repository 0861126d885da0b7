/*
 * Holds a login response parsed by Gson, where wecarId, sKey and nonce sit inside a nested content
 * object. Each getter returns null when content is missing, and toString shows only the id and the
 * session key.
 */
package com.tencent.wecarbase.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult extends BaseModel {
    @SerializedName("content")
    private Content mContent;

    public String getWeCarId() {
        if (mContent == null)
            return null;
        return mContent.mWecarId;
    }

    public String getSessionKey() {
        if (mContent == null)
            return null;
        return mContent.mSessionKey;
    }

    public String getNonce() {
        if (mContent == null)
            return null;
        return mContent.mNonce;
    }

    /**
     * Gson fills these private fields through reflection, matching the JSON names in the
     * annotations.
     */
    static class Content {
        @SerializedName("wecarId")
        private String mWecarId;

        @SerializedName("sKey")
        private String mSessionKey;

        @SerializedName("nonce")
        private String mNonce;
    }


    @Override
    public String toString() {
        return "wecarId: " + getWeCarId()+", sessionKey: "+ getSessionKey();
    }

}
