/*
 * Gson-mapped request body. The annotated names set the JSON keys, strings default to empty and
 * version to "1.0", so unset fields still serialize.
 */
package com.tencent.wecarintraspeech.intervrlogic.secure.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DmRequestBean {
    @SerializedName("clientid")
    public String mClientid = "";
    @SerializedName("randomtoken")
    public String mRandomToken = "";
    @SerializedName("secureid")
    public String mSecureid = "";
    @SerializedName("version")
    public String mVersion = "1.0";
    @SerializedName("seqId")
    public String mSeqId = "";
}
