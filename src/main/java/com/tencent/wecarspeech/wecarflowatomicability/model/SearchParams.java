/*
 * Bundles a free-text query with typed pairs read by Gson from query_text and query_pair. It is
 * the input for all four search abilities.
 */
package com.tencent.wecarspeech.wecarflowatomicability.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchParams {
    @SerializedName("query_text")
    public String queryText;
    @SerializedName("query_pair")
    public List<SearchQueryPair> queryPairs;
}
