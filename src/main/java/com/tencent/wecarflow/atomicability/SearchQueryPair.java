/*
 * One typed value of a search, mapped by Gson from the keys type_name and type_value; the
 * no-argument constructor lets instances be built empty, the other fills both fields at once.
 */
package com.tencent.wecarflow.atomicability;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SearchQueryPair {

    @SerializedName("type_name")
    String typeName;
    @SerializedName("type_value")
    public String typeValue;

    public SearchQueryPair() {
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public SearchQueryPair(String typeName, String typeValue) {
        this.typeName = typeName;
        this.typeValue = typeValue;
    }
}
