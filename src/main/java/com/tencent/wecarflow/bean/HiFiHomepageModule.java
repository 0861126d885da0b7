/*
 * One home page module: its base info, a content list and a song list, as public fields mapped by
 * their JSON names.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HiFiHomepageModule {
    public FlowCommonModuleInfo module_base_info;
    public List<ContentItem> contents;
    public List<ContentRolloutItem> songs;
}
