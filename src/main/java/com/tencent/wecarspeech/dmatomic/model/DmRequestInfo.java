/*
 * Gson model of the request part of a request object: a type string plus three untyped payloads.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DmRequestInfo {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("type") // 保存input.type和event.type
    public String mType;

    /**
     * These payloads are declared as Object, so any JSON shape passes through. Gson turns such
     * values into maps, lists, strings, numbers or booleans.
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("clientEvent") // 保存透传时内部的clientEvent对象
    public Object mClientEvent;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("input") // 保存透传时内部的input对象
    public Object mInput;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("actionResult") // 保存透传时内部的actionResult对象
    public Object mActionResult;
}
