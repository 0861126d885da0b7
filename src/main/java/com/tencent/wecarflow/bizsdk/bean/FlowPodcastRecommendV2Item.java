/*
 * Second-version recommendation section. It adds track groups beside albums and tags, and it uses
 * the podcast-specific module info type.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowPodcastRecommendV2Item extends FlowContentResponseBase {
    public List<FlowPodcastAlbumInfo> podcastAlbums;
    public List<FlowPodcastTrack> podcastTracks;
    public List<FlowPodcastTag> podcastTags;
    public FlowPodcastModuleInfo moduleInfo;
}
