/*
 * Response wrapper holding the list of recommendation items; the list is not initialised here.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowMultipleRecommendItems extends FlowContentResponseBase {
    public List<FlowMultipleRecommendItem> recommendItems;
}
