/*
 * Header data for a recommendation module: images, name, titles and an id.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowRecommendModuleInfo {
    public String cover;
    public String name;
    public String title;
    public String subTitle;
    public String icon;
    public FlowContentID id;
}
