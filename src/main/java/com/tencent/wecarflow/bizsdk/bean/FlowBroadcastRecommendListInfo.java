/*
 * A recommended broadcast list and its header; the list starts empty.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.ArrayList;
import java.util.List;

public class FlowBroadcastRecommendListInfo {
    public List<FlowBroadcastInfo> list = new ArrayList<>();
    public FlowBroadcastListBaseInfo listInfo;
}
