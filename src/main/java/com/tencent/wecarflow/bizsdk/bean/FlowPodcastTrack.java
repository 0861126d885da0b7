/*
 * Groups a recommended album card with the list of its tracks.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;

import java.util.List;

public class FlowPodcastTrack extends FlowContentDataBase {
    public FlowRecommendContentAlbumInfo album;//专辑信息
    public List<FlowPodcastTrackInfo> tracks;
}
