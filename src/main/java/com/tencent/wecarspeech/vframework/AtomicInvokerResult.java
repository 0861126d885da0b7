/*
 * Holds Gson-mapped actionResult and actionType; actionType stays -1 when that key is absent.
 */
package com.tencent.wecarspeech.vframework;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AtomicInvokerResult {
    @SerializedName("actionResult")
    public Object mActionResult;
    @SerializedName("actionType")
    public int mActionType = -1;
}
