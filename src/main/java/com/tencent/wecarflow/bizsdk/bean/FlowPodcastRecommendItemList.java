/*
 * Response carrying the list of podcast recommendation sections.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowPodcastRecommendItemList extends FlowContentResponseBase {
    public List<FlowPodcastRecommendItem> recommendItems;
}
