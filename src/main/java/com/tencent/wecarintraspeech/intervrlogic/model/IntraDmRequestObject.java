/*
 * Top-level DM request payload for Gson: id, version and seqId strings, a typed context, client
 * and request section, a free-form session, and three safe* strings. Only clientid and secureid
 * start as ""; every other field is null until assigned, and Gson by default leaves null fields
 * out of its output.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmRequestObject {
    @SerializedName("clientid")
    public String mClientid = "";

    @SerializedName("secureid")
    public String mSecureid = "";

    @SerializedName("version")
    public String mVersion;

    @SerializedName("context")
    public IntraVrContextInfo mContext;

    @SerializedName("client")
    public IntraDmClient mDmClient;

    @SerializedName("request")
    public DmRequestInfo mRequestInfo;

    @SerializedName("session")
    public JsonObject mSession;

    @SerializedName("seqId")
    public String mSeqId;

    @SerializedName("safeClient")
    public String mSafeClient;

    @SerializedName("safeContext")
    public String mSafeContext;

    @SerializedName("safeSession")
    public String mSafeSession;
}
