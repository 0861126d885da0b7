/*
 * Gson-mapped request body with a type string and three untyped Object slots. Gson writes whatever
 * runtime object is stored in actionResult, clientEvent or input.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DmRequestInfo {
    @SerializedName("type")
    public String mType;

    @SerializedName("actionResult")
    public Object mActionResult;

    @SerializedName("clientEvent")
    public Object mClientEvent;

    @SerializedName("input")
    public Object mInput;
}
