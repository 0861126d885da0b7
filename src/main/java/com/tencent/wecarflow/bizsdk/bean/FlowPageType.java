/*
 * Response listing page types; unlike the sibling list beans, its list field starts as null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowPageType extends FlowContentResponseBase {
    public List<FlowPageTypeInfo> dataList;
}
