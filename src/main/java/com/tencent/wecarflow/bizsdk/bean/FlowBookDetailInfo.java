/*
 * Content response for one book: raw metadata bytes, its album, one page of chapters, and the page
 * offset and total.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowBookDetailInfo extends FlowContentResponseBase {
    public byte[] bookInfoMeta;
    public FlowPodcastAlbumInfo albumInfo;
    public List<FlowPodcastBookChapterInfo> chapters;

    public int offset;
    public int total;
}
