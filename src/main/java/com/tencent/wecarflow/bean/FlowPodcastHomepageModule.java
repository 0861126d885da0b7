/*
 * Gson-shaped podcast homepage module: shared module_base_info plus lists of category tags,
 * ContentItem recommendations and FlowTrack podcast entries; any field stays null when its key is
 * absent.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @Description: 播客主页数据解析
 */
@Keep
public class FlowPodcastHomepageModule {

    public FlowCommonModuleInfo module_base_info;
    // 分类列表
    public List<PodcastTag> radio_tags;
    // 精品推荐（contents)
    public List<ContentItem> contents;
    // 播客（podcast_rollout_item）
    public List<FlowTrack> podcast_rollout_item;

}
