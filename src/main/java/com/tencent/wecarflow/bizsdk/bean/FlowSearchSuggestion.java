/*
 * Response bean holding one search suggestion as the string item.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowSearchSuggestion extends FlowContentResponseBase {
    public String item;
}
