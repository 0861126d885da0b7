/*
 * Holds the device and account identifiers that cloud dialog requests carry, behind accessors
 * synchronized on this instance. Callers set channel, device, user and wecar ids.
 * updateDmClientInfo then copies them into the IntraDmClient JSON objects, so it must be called
 * again after any setter for the change to reach the client info.
 */
package com.tencent.wecarspeech.dmatomic.dm;

import android.os.Build;

import com.google.gson.JsonObject;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.wecarspeech.dmatomic.model.DmProduct;
import com.tencent.wecarspeech.dmatomic.model.IntraDmClient;
import com.tencent.wecarspeech.dmatomic.model.IntraVrContextInfo;

/**
  * 描述:  云端 dm 上游需要的全局信息
  */
public class ContextInfoContainer {

  private static final String TAG = "ContextInfoContainer";

  public static final String DM_PROTO_VERSION = "1.0";
  private IntraVrContextInfo mIntraVrContextInfo =
      new IntraVrContextInfo();

  private IntraDmClient mDmClientInfo = new IntraDmClient();

  private String mChannel = "";
  private String mWecarId = "";
  private String mDeviceId = "";
  /**
   * Starts as "0", so the account object has a userId even when setUserId is never called.
   */
  private String mUserId = "0";
  private ILocationApi mLocationApi;
  private JsonObject mDmSessionInfo;

  /**
   * Getters, setters and updateDmClientInfo all hold the same monitor, so a setter cannot run in
   * the middle of a rebuild.
   */
  public synchronized String getChannel() {
    return mChannel;
  }

  public synchronized String getDeviceId() {
    return mDeviceId;
  }

  public synchronized String getUserId() {
    return mUserId;
  }

  public synchronized String getWecarId() {
    return mWecarId;
  }

  public synchronized void setChannel(String channel) {
    mChannel = channel;
  }

  public synchronized void setDeviceId(String deviceId) {
    mDeviceId = deviceId;
  }

  public synchronized void setLocationApi(ILocationApi locationApi) {
    mLocationApi = locationApi;
  }

  public synchronized void setUserId(String userId) {
    mUserId = userId;
  }

  public synchronized void setWecarId(String wecarId) {
    mWecarId = wecarId;
  }

  /**
   * Replaces the device, system, product and account objects with new ones instead of editing
   * them. The channel is used both as channelId and as productId.
   */
  public synchronized void updateDmClientInfo() {
    mDmClientInfo.mDevice = new JsonObject();
    mDmClientInfo.mDevice.addProperty("wecarId", mWecarId);
    mDmClientInfo.mDevice.addProperty("channelId", mChannel);
    mDmClientInfo.mDevice.addProperty("deviceId", mDeviceId);
    mDmClientInfo.mSystem = new JsonObject();
    // Reports the platform as "Android-" plus the API level, e.g. "Android-29" on API 29.
    mDmClientInfo.mSystem.addProperty("platform", "Android-" + Build.VERSION.SDK_INT);

    mDmClientInfo.mDmProduct = new DmProduct();

    mDmClientInfo.mDmProduct.mProductId = mChannel;
    mDmClientInfo.mAccount = new JsonObject();
    mDmClientInfo.mAccount.addProperty("userId", mUserId);
  }

}
