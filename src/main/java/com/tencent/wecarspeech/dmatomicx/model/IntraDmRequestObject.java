/*
 * Gson model of one dialogue request: sequence id, version, client id, session, request body,
 * secure id, client and context. String fields safeSession, safeContext and safeClient are carried
 * alongside the session, context and client objects.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmRequestObject {
    @SerializedName("seqId")
    public String mSeqId;

    @SerializedName("version")
    public String mVersion;

    /**
     * clientid and secureid start non-null, so Gson writes them even when never set; Gson omits
     * fields left null by default.
     */
    @SerializedName("clientid")
    public String mClientid = "";

    @SerializedName("session")
    public JsonObject mSession;

    @SerializedName("request")
    public DmRequestInfo mRequestInfo;

    @SerializedName("secureid")
    public String mSecureid = "";

    @SerializedName("client")
    public IntraDmClient mDmClient;
    @SerializedName("context")
    public IntraVrContextInfo mContext;

    @SerializedName("safeSession")
    public String mSafeSession;

    @SerializedName("safeContext")
    public String mSafeContext;

    @SerializedName("safeClient")
    public String mSafeClient;
}
