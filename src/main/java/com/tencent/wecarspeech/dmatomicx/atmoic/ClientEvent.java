/*
 * Gson-mapped event with a name under "event" and an untyped payload under "params".
 */
package com.tencent.wecarspeech.dmatomicx.atmoic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClientEvent {
    @SerializedName("event")
    public String mEvent;

    @SerializedName("params")
    public Object mParams;
}
