/*
 * Gson-mapped client section of a DM request. It holds a client IP, a typed DmProduct under
 * "product", an AppInfo map keyed by string under "app", and five raw JsonObject sections:
 * account, device, extra, system and currentPage. Their contents are not checked here.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class IntraDmClient {
    @SerializedName("clientIp")
    public String mClientIp;

    @SerializedName("account")
    public JsonObject mAccount;

    @SerializedName("device")
    public JsonObject mDevice;

    @SerializedName("extra")
    public JsonObject mExtraInfo;

    @SerializedName("system")
    public JsonObject mSystem;

    @SerializedName("product")
    public DmProduct mDmProduct;

    @SerializedName("app")
    public Map<String, AppInfo> mAppInfo;

    @SerializedName("currentPage")
    public JsonObject mCurrentPageInfo;
}
