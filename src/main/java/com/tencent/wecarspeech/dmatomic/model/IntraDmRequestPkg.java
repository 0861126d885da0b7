/*
 * Wraps one IntraDmRequestObject so it serializes as a JSON object with the single key request.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmRequestPkg {
    /**
     * 存放TDM期望到DM的内容信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("request")
    public IntraDmRequestObject mRequestObject;
}
