/*
 * Holds one recommendation module: shared base info plus separate public lists of contents, songs,
 * scenes and tracks.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RecommendHomepageModule {

    public List<ContentItem> contents;

    public FlowCommonModuleInfo module_base_info;

    public List<ContentRolloutItem> songs;

    public List<SceneRadio> scenes;

    public List<FlowTrack> tracks;
}
