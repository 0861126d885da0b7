/*
 * Gson model that carries only a product id, under the key productId.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DmProduct {
    @SerializedName("productId")
    public String mProductId;
}
