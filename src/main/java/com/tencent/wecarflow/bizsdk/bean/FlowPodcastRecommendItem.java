/*
 * One recommendation section, holding its albums and tags together with the module info that heads
 * them.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowModuleBaseInfo;

import java.util.List;

public class FlowPodcastRecommendItem extends FlowContentResponseBase {
    public List<FlowPodcastAlbumInfo> podcastAlbums;
    public List<FlowPodcastTag> podcastTags;
    public FlowModuleBaseInfo moduleInfo;
}
