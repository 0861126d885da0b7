/*
 * Content response with a page of broadcast albums, plus offset and total; the list starts empty
 * rather than null unless the data replaces it.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowBroadcastAlbumList extends FlowContentResponseBase {
    public List<FlowBroadcastAlbumInfo> dataList = new ArrayList<>();

    public int offset;
    public int total;
}
