/*
 * Holds the four account identity strings and builds a Gson JsonObject from them. The keys it
 * writes match the @SerializedName names, so building the object by hand and serializing by
 * reflection give the same keys.
 */
package com.tencent.wecarspeech.dmatomicx.model;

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
