/*
 * Response holding the available video tags; the list is created empty before any data is filled
 * in.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowMvTagList extends FlowContentResponseBase {
    public List<FlowMvTag> mvTagList = new ArrayList<>();
}
