/*
 * Carries one page of mixed-flow items for an album, along with the offset and total counters, the
 * album metadata and display text.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合流专辑信息
 */
public class FlowMixedflowAlbum extends FlowContentResponseBase {
    public int offset;

    public int total;


    public FlowMusicAlbumInfo albumInfo;

    public String subTitle;

    public String toast;

    /**
     * Starts empty; isListEmpty treats a null list the same as an empty one.
     */
    public List<FlowMixedFlowInfo> dataList = new ArrayList<>();
    
    public boolean isListEmpty() {
        return (dataList == null || dataList.isEmpty());
    }
}
