/*
 * Maps broadcast entries from the business SDK into feed items for the UI. Input order is kept,
 * and any entry whose id string is null or empty is dropped. One cover image is used for both the
 * small and the large cover.
 */
package com.tencent.wecarflow.newui.widget;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;

import java.util.ArrayList;
import java.util.List;

public class BroadcastFeedConverter {

    public static List<BroadcastFeedItem> convertToFeedItems(List<FlowBroadcastInfo> flowBroadcastInfoList) {
        List<BroadcastFeedItem> feedItems = new ArrayList<>();
        for (FlowBroadcastInfo flowBroadcastInfo : flowBroadcastInfoList) {
            // TextUtils.isEmpty is true for both null and "", so entries with either are skipped;
            // the list and each entry's id object must be non-null.
            if (!TextUtils.isEmpty(flowBroadcastInfo.id.getId())) {
                BroadcastFeedItem broadcastFeedItem = new BroadcastFeedItem();
                broadcastFeedItem.setName(flowBroadcastInfo.title);
                broadcastFeedItem.setId(flowBroadcastInfo.id.getId());
                broadcastFeedItem.setSourceInfo(flowBroadcastInfo.id.getSourceInfo());
                broadcastFeedItem.setFrom(flowBroadcastInfo.from);
                broadcastFeedItem.setCoverSmall(flowBroadcastInfo.cover);
                broadcastFeedItem.setCoverLarge(flowBroadcastInfo.cover);
                feedItems.add(broadcastFeedItem);
            }
        }
        return feedItems;
    }
}
