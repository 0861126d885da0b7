/*
 * Semantic search response for broadcasts. It adds the "broadcast" feed item to the reply and
 * status fields of SemanticSearchResponse.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BroadcastFeedItem;

public class SemanticSearchBroadcastResponse extends SemanticSearchResponse {
    @SerializedName("broadcast")
    private BroadcastFeedItem broadcast;

    public BroadcastFeedItem getBroadcast() {
        return broadcast;
    }
}
