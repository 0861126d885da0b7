/*
 * Search request filled by Gson: the JSON keys query_pair and query_text map to the list of
 * type/value pairs and the raw query text, and @Keep stops shrinking from stripping the class.
 */
package com.tencent.wecarflow.atomicability;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SearchParams {

    @SerializedName("query_pair")
    private List<SearchQueryPair> queryPairs;
    @SerializedName("query_text")
    private String queryText;

    public List<SearchQueryPair> getQueryPairs() {
        return queryPairs;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryPairs(List<SearchQueryPair> queryPairs) {
        this.queryPairs = queryPairs;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }
}
