/*
 * Response bean listing ranking types as FlowTypeInfo entries; list starts empty, not null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowTopRankTypeList extends FlowContentResponseBase {
    public List<FlowTypeInfo> list = new ArrayList<>();
}
