/*
 * Holds a channel, wecarid, device id and user id, which Gson maps under lower-case keys and
 * toObject writes into a JsonObject by hand. Fields start as "" with user id "0", so an account
 * that was never set still has every key.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class Account {
    @SerializedName("channel")
    public String mChannel = "";

    @SerializedName("wecarid")
    public String mWecarId = "";

    @SerializedName("deviceid")
    public String mDeviceId = "";

    @SerializedName("userid")
    public String mUserId = "0";

    /**
     * Overwrites all four fields with no checks, so a null argument is stored as given.
     */
    public void setAccount(String channel, String wecarId, String deviceId, String userId) {
        mChannel = channel;
        mWecarId = wecarId;
        mDeviceId = deviceId;
        mUserId = userId;
    }

    public JsonObject toObject() {
        JsonObject object = new JsonObject();
        object.addProperty("channel", mChannel);
        object.addProperty("wecarid", mWecarId);
        object.addProperty("deviceid", mDeviceId);
        object.addProperty("userid", mUserId);
        return object;
    }
}
