/*
 * Plain result of a search: a status code, reply text, reply pairs reusing SearchQueryPair, a
 * search id, a numeric service id and a flag saying whether the reply should be used. Nothing here
 * maps JSON keys or checks values.
 */
package com.tencent.wecarflow.atomicability;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SearchResult {
    private int code;
    private String reply;
    private List<SearchQueryPair> replyPairs;
    /**
     * Held as a String here, while SearchResultCallback.onFailed takes its searchId as an int.
     */
    private String searchId;
    private int serviceId;
    private boolean isUseReply;


    public int getCode() {
        return code;
    }

    public String getReply() {
        return reply;
    }

    public List<SearchQueryPair> getReplyPairs() {
        return replyPairs;
    }

    public String getSearchId() {
        return searchId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public boolean isUseReply() {
        return isUseReply;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyPairs(List<SearchQueryPair> replyPairs) {
        this.replyPairs = replyPairs;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setUseReply(boolean isUseReply) {
        this.isUseReply = isUseReply;
    }
}
