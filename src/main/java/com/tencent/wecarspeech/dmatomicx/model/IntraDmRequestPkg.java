/*
 * Gson wrapper that nests a request object under the single key request.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmRequestPkg {
    @SerializedName("request")
    public IntraDmRequestObject mRequestObject;
}
