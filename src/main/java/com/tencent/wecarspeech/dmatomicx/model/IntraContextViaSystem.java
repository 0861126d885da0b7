/*
 * Gson model that pairs a free-form extendInfo JsonObject with a full dialogue request object
 * under the key dmRequest.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraContextViaSystem {
    @SerializedName("extendInfo")
    public JsonObject mExtendInfo;

    @SerializedName("dmRequest")
    public IntraDmRequestObject mDmRequest;
}
