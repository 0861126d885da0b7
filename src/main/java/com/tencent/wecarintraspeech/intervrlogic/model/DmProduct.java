/*
 * Gson-mapped wrapper that holds a single productId string.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DmProduct {
    @SerializedName("productId")
    public String mProductId;
}
