/*
 * Generic envelope that Gson fills; the type argument picks the model class built, and if neither
 * key is present getBaseModel returns null.
 */
package com.tencent.taes.remote.api.account.bean;

import com.google.gson.annotations.SerializedName;

/** The account server's reply envelope; the model sits under "data" (or "baseModel"). */
public class TDFBaseModel<T> {

    @SerializedName(value = "data", alternate = {"baseModel"})
    private T baseModel;

    public T getBaseModel() {
        return baseModel;
    }

    public void setBaseModel(T baseModel) {
        this.baseModel = baseModel;
    }
}
