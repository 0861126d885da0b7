/*
 * Paged response of a singer's albums, with offset and total alongside the current page in
 * dataList.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowSingerAlbumList extends FlowContentResponseBase {
    public List<FlowSingerAlbumInfo> dataList = new ArrayList<>();

    public int offset;

    public int total;

    /**
     * True when dataList is null or has no items, so callers need only one check for both cases.
     */
    public boolean isListEmpty() {
        return dataList == null || dataList.isEmpty();
    }
}
