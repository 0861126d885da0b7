/*
 * Gson-mapped record of an expected domain, an expected intent and a multi-turn template, read
 * from the keys expectDomain, expectIntent and multiTurnTmpl.
 */
package com.tencent.wecarspeech.clientsdk.model;

import com.google.gson.annotations.SerializedName;

public class ClientMultiTmplInfo {
    @SerializedName("expectDomain")
    public String mExpectDomain;

    @SerializedName("expectIntent")
    public String mExpectIntent;

    @SerializedName("multiTurnTmpl")
    public MultiTurnTmpl mTmpl;

}
