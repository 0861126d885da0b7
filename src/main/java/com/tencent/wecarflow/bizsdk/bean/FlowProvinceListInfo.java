/*
 * Response holding the broadcast list header info together with the list of provinces.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowProvinceListInfo extends FlowContentResponseBase {
    public FlowBroadcastListBaseInfo listInfo;
    public List<FlowProvinceInfo> provinceList;
}
