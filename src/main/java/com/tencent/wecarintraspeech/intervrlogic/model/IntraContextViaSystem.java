/*
 * Gson-mapped bundle of ArbitrationInfo, a full IntraDmRequestObject under "dmRequest", and two
 * free-form JsonObject sections, extendInfo and contextInfo, that have no fixed schema here.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraContextViaSystem {
    @SerializedName("arbitrationInfo")
    public ArbitrationInfo mArbitrationInfo;

    @SerializedName("dmRequest")
    public IntraDmRequestObject mDmRequest;

    @SerializedName("extendInfo")
    public JsonObject mExtendInfo;

    @SerializedName("contextInfo")
    public JsonObject mContextInfo;
}
