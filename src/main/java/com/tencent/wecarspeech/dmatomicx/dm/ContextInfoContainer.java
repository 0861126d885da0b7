/*
 * Holds the ids and context that describe this device and user for dialogue requests. Setters and
 * getters are synchronized on the instance. updateDmClientInfo copies the current wecar id,
 * channel, device id and user id into fresh JSON objects on mDmClientInfo. It must be called again
 * after an id changes for the new value to show there.
 */
package com.tencent.wecarspeech.dmatomicx.dm;

import android.os.Build;

import com.google.gson.JsonObject;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.wecarspeech.dmatomicx.model.DmProduct;
import com.tencent.wecarspeech.dmatomicx.model.IntraDmClient;
import com.tencent.wecarspeech.dmatomicx.model.IntraVrContextInfo;

public class ContextInfoContainer {
    public static final String TAG = ContextInfoContainer.class.getSimpleName();

    // 协议版本
    public static final String DM_PROTO_VERSION = "1.0";

    public ILocationApi mLocationApi;
    public String mWecarId;
    public String mDeviceId;
    public String mUserId;
    public String mChannel;
    public JsonObject mDmSessionInfo;
    public IntraVrContextInfo mIntraVrContextInfo = new IntraVrContextInfo();
    public IntraDmClient mDmClientInfo = new IntraDmClient();

    /**
     * Ids start as empty strings, not null, until a setter changes them.
     */
    public ContextInfoContainer() {
        mChannel = "";
        mWecarId = "";
        mDeviceId = "";
        mUserId = "0"; // 未登录情况下，默认值
    }

    public synchronized void setLocationApi(ILocationApi locationApi) {
        mLocationApi = locationApi;
    }

    public synchronized void setWecarId(String wecarId) {
        mWecarId = wecarId;
    }

    public synchronized String getWecarId() {
        return mWecarId;
    }

    public synchronized void setChannel(String channel) {
        mChannel = channel;
    }

    public synchronized String getChannel() {
        return mChannel;
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public synchronized String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Fresh objects are created on each call rather than modified, so anyone holding the previous
     * ones keeps the old values. The channel is used both as channelId and as the product id, and
     * SDK_INT 33 gives "Android-33".
     */
    public synchronized void updateDmClientInfo() {
        mDmClientInfo.mDevice = new JsonObject();
        mDmClientInfo.mDevice.addProperty("wecarId", mWecarId);
        mDmClientInfo.mDevice.addProperty("channelId", mChannel);
        mDmClientInfo.mDevice.addProperty("deviceId", mDeviceId);

        mDmClientInfo.mSystem = new JsonObject();
        // 强制把SDK整形LEve转为成字符串，防止云端解析出错
        mDmClientInfo.mSystem.addProperty("platform", "Android-" + Build.VERSION.SDK_INT);

        mDmClientInfo.mDmProduct = new DmProduct();
        mDmClientInfo.mDmProduct.mProductId = mChannel;

        mDmClientInfo.mAccount = new JsonObject();
        mDmClientInfo.mAccount.addProperty("userId", mUserId);
    }
}
