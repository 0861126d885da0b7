/*
 * Content response with a page of book history albums; the list starts empty, and offset and total
 * come with it.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowHistoryBookAlbumList extends FlowContentResponseBase {
    public List<FlowHistoryBookAlbumInfo> dataList = new ArrayList<>();
    public int offset;
    public int total;
}
