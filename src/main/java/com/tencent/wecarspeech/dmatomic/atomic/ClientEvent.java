package com.tencent.wecarspeech.dmatomic.atomic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 端侧事件,包含事件名和参数
 */
@Keep
public class ClientEvent {
    /** 事件名 */
    @SerializedName("event")
    public String mEvent;
    /** 参数 */
    @SerializedName("params")
    public Object mParams;
}
