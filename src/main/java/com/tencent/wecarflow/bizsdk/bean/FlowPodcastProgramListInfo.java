/*
 * Paged response of the episodes in one album. It carries offset, total, a sort-order string and
 * the album's own info.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowPodcastProgramListInfo extends FlowContentResponseBase {
    public List<FlowPodcastInfo> chapterList;
    public int offset;
    public int total;
    public String sort;
    public FlowPodcastAlbumInfo albumInfo;
}
