/*
 * Response carrying the list of second-version podcast recommendation sections.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowPodcastRecommendV2ItemList extends FlowContentResponseBase {
    public List<FlowPodcastRecommendV2Item> recommendItems;
}
