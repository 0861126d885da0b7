/*
 * Response wrapper for FlowTypeInfo entries, whose list starts empty rather than null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowAlbumtTypeList extends FlowContentResponseBase {
    public List<FlowTypeInfo> list = new ArrayList<>();
}
