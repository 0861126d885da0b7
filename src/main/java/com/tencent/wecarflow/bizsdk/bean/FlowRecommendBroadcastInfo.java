/*
 * Response bundling the local, ranking and nationwide broadcast lists, each of which can be null
 * independently of the others.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowRecommendBroadcastInfo extends FlowContentResponseBase {
    public FlowBroadcastRecommendListInfo localBroadcastInfo;//电台 local 列表
    public FlowBroadcastRecommendListInfo topRankListInfo;//电台排行列表
    public FlowProvinceListInfo provinceListInfo;//电台全国列表
}
