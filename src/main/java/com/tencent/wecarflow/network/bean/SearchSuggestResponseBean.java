/*
 * Holds suggestion strings from the JSON key item, plus a list that SerializedName fills from
 * source_info. getSuglist and setSugList read and write the item field.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSuggestResponseBean extends BaseResponseBean {

    List<String> item;
    @SerializedName("source_info")
    List<String> sourceInfoLists;

    public List<String> getSuglist() {
        return item;
    }

    public void setSugList(List<String> item) {
        this.item = item;
    }

    public List<String> getSourceInfoLists() {
        return sourceInfoLists;
    }

    public void setSourceInfoLists(List<String> sourceInfoLists) {
        this.sourceInfoLists = sourceInfoLists;
    }
}
