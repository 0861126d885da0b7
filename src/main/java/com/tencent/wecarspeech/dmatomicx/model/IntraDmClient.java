/*
 * Gson model of the client section of a dialogue request. Device, current page, extra, system and
 * account are kept as raw JsonObjects, so any keys pass through; product and app are typed.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Dm Client 部分
 */
@Keep
public class IntraDmClient {
    @SerializedName("device")
    public JsonObject mDevice;

    @SerializedName("currentPage")
    public JsonObject mCurrentPageInfo;

    @SerializedName("extra")
    public JsonObject mExtraInfo;

    /**
     * Entries are AppInfo objects keyed by arbitrary strings, serialized as a JSON object.
     */
    @SerializedName("app")
    public Map<String, AppInfo> mAppInfo;

    @SerializedName("product")
    public DmProduct mDmProduct;

    @SerializedName("system")
    public JsonObject mSystem;

    @SerializedName("account")
    public JsonObject mAccount;
}
