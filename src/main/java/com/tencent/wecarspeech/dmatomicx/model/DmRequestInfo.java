/*
 * Gson model of a request body: a type string plus input, client event and action result payloads.
 * The payloads are typed as Object so any object shape can be serialized into them.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DmRequestInfo {
    @SerializedName("type")
    public String mType;

    /*
     * StartRecordOrder 录音开始, StopRecordOrder 录音停止,
     * DataOrder, 录音数据
     */
    @SerializedName("input")
    public Object mInput; // Input

    @SerializedName("clientEvent")
    public Object mClientEvent; // ClientEvent

    @SerializedName("actionResult")
    public Object mActionResult; // DmActionResult
}
