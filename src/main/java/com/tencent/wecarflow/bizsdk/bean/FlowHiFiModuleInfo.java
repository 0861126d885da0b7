package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

/**
 * id is the module's unique identifier.
 */
public class FlowHiFiModuleInfo {

    /**
     * Module name
     */
    public String name;

    /**
     * Module title
     */
    public String title;

    public String icon;

    /**
     * Module subTitle
     */
    public String subTitle;

    /**
     * Module cover
     */
    public String cover;

    /**
     * Module 的唯一标识
     */
    public FlowContentID id;
}
