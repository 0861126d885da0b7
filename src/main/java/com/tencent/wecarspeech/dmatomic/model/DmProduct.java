/*
 * Gson model carrying only a product id. IntraDmClient holds it under the product key.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 用于存放VR侧对接水滴信息
 */
@Keep
public class DmProduct {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("productId")
    public String mProductId;
}
