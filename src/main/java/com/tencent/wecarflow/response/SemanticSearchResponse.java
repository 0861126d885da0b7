/*
 * Base for the broadcast, music, news and radio semantic search responses shown here. It holds the
 * reply text, the "is_use_reply" flag, the match code and the result status code. All four fields
 * are protected and have getters only.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class SemanticSearchResponse extends BaseResponseBean {

    @SerializedName("is_use_reply")
    protected boolean isUseReply;

    @SerializedName("match_code")
    protected int matchCode;

    @SerializedName("reply")
    protected String reply;

    @SerializedName("result_status_code")
    protected int resultStatusCode;

    public int getMatchCode() {
        return matchCode;
    }

    public String getReply() {
        return reply;
    }

    public int getResultStatusCode() {
        return resultStatusCode;
    }

    public boolean isUseReply() {
        return isUseReply;
    }
}
