/*
 * Response bean with two filter lists for singers, one of areas and one of types, both starting
 * empty.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowSingerTypeList extends FlowContentResponseBase {
    public List<FlowTypeInfo> areaList = new ArrayList<>();
    public List<FlowTypeInfo> typeList = new ArrayList<>();
}
