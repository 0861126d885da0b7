/*
 * Response bean holding ranking entries; itemList is not initialised and stays null until
 * assigned.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowTopRankList extends FlowContentResponseBase {
    public List<FlowTopRankItemInfo> itemList;
}
