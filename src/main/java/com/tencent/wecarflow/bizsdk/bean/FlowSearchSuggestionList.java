/*
 * Response bean wrapping FlowSearchSuggestion entries; dataList begins as an empty list rather
 * than null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowSearchSuggestionList extends FlowContentResponseBase {
    public List<FlowSearchSuggestion> dataList = new ArrayList<>();
}
