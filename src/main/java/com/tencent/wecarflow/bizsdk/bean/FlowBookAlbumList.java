/*
 * Content response holding one page of book albums, with its offset and the total count.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowBookAlbumList extends FlowContentResponseBase {
    public List<FlowBookAlbumInfo> dataList;

    public int offset;
    public int total;
}
