/*
 * Adds one page of liked broadcast response items to LikeDataWrapper, whose offset and totalCount
 * it reuses. toString joins those with the id of each item.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.response.LikeBroadcastResponseItem;

import java.util.List;

/**
 * 功能描述 电台最爱列表
 * <p>
 */
public class LikeBroadcastWrapper extends LikeDataWrapper{
    private List<LikeBroadcastResponseItem> broadcastLists;

    public List<LikeBroadcastResponseItem> getBroadcastLists() {
        return broadcastLists;
    }

    public void setBroadcastLists(List<LikeBroadcastResponseItem> broadcastLists) {
        this.broadcastLists = broadcastLists;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // broadcastLists must be non-null here, since there is no guard. Each id is followed by ",
        // ", with no separator before the first.
        for(LikeBroadcastResponseItem item:broadcastLists){
            builder.append(item.getId());
            builder.append(", ");
        }
        return super.toString() +
            ", offset: " + offset +
            ", totalCount: " + totalCount +
            builder.toString();
    }
}
