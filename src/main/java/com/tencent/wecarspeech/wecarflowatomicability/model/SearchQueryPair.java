/*
 * Pairs a type name with its value, read from type_name and type_value; each instance is one entry
 * in SearchParams.queryPairs.
 */
package com.tencent.wecarspeech.wecarflowatomicability.model;

import com.google.gson.annotations.SerializedName;

public class SearchQueryPair {
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("type_value")
    public String typeValue;
}
