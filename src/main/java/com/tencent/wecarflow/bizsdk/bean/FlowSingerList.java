/*
 * Paged response of singers: list holds the current page, while offset and total give the paging
 * position.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowSingerList extends FlowContentResponseBase {
    public int offset;
    public int total;
    public List<FlowSingerInfo> list = new ArrayList<>();
}
