/*
 * Holds the account identity that Gson maps under the keys channel, wecarid, deviceid and userid,
 * and can build the same JSON by hand.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class Account {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("channel")
    public String mChannel;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("wecarid")
    public String mWecarId;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("deviceid")
    public String mDeviceId;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("userid")
    public String mUserId;

    /**
     * Defaults keep fields non-null: three fields start empty and the user id starts as "0", so
     * toObject gives usable values before setAccount is called.
     */
    public Account() {
        mChannel = "";
        mWecarId = "";
        mDeviceId = "";
        mUserId = "0";
    }

    public void setAccount(String channel, String wecarid, String deviceid, String userid) {
        mChannel = channel;
        mWecarId = wecarid;
        mDeviceId = deviceid;
        mUserId = userid;
    }

    public JsonObject toObject() {
        JsonObject obj = new JsonObject();
        obj.addProperty("channel", mChannel);
        obj.addProperty("wecarid", mWecarId);
        obj.addProperty("deviceid", mDeviceId);
        obj.addProperty("userid", mUserId);
        return obj;
    }

}
