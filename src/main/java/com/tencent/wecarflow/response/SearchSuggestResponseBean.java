/*
 * Carries search suggestions as plain strings, plus a "source_info" string list. The field named
 * item backs the getSuglist/setSugList pair. hasData requires the base check to pass and at least
 * one suggestion.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSuggestResponseBean extends BaseResponseBean {

    List<String> item;

    @SerializedName("source_info")
    List<String> sourceInfoLists;

    public List<String> getSourceInfoLists() {
        return sourceInfoLists;
    }

    public List<String> getSuglist() {
        return item;
    }

    public void setSourceInfoLists(List<String> sourceInfoLists) {
        this.sourceInfoLists = sourceInfoLists;
    }

    public void setSugList(List<String> items) {
        this.item = items;
    }

    @Override
    public boolean hasData() {
        return super.hasData() && item != null && !item.isEmpty();
    }

}
