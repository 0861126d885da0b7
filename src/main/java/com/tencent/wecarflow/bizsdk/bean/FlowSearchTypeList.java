/*
 * Response bean listing search categories as FlowTypeInfo entries, with dataList starting empty
 * rather than null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowSearchTypeList extends FlowContentResponseBase {
    public List<FlowTypeInfo> dataList = new ArrayList<>();
}
