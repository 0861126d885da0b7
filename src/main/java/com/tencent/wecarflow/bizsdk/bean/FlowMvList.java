package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for MV entries. The list starts empty rather than null when constructed.
 */
public class FlowMvList extends FlowContentResponseBase {
    public List<FlowMvInfo> mvList = new ArrayList<>();
}
