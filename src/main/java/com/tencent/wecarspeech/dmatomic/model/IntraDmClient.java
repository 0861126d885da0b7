/*
 * Gson model of the client block that IntraDmRequestObject serializes under client. Account,
 * currentPage, device, system and extra are untyped JsonObjects, so this class does not check
 * their shape. App maps string keys to AppInfo, and product holds a DmProduct.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 用于存放VR侧sdk透传给水滴的客户端信息
 */
@Keep
public class IntraDmClient {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("account")
    public JsonObject mAccount;

    /**
     * Gson writes this map as a JSON object whose keys are the map keys.
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("app")
    public Map<String, AppInfo> mAppInfo;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("currentPage")
    public JsonObject mCurrentPageInfo;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("device")
    public JsonObject mDevice;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("product")
    public DmProduct mDmProduct;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("system")
    public JsonObject mSystem;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("extra")
    public JsonObject mExtraInfo;
}
