/*
 * Envelope that nests one IntraDmRequestObject under the key "request".
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmRequestPkg {
    @SerializedName("request")
    public IntraDmRequestObject mRequestObject;
}
