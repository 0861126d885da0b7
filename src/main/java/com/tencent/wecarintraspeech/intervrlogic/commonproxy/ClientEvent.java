/*
 * Gson-mapped event holder: JSON keys event and params fill mEvent and mParams.
 */
package com.tencent.wecarintraspeech.intervrlogic.commonproxy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClientEvent {
    @SerializedName("event")
    public String mEvent;

    @SerializedName("params")
    public Object mParams;
}
