package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 用于存放Atomic端同步给Maxwell的V层上下文
 */
@Keep
public class IntraContextViaSystem {
    /**
     * 存放TDM期望到DM的内容信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("dmRequest")
    public IntraDmRequestObject mDmRequest;

    /**
     * 存放附加的扩展内容
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("extendInfo")
    public JsonObject mExtendInfo;

}
