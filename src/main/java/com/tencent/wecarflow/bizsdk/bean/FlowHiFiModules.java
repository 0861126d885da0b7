/*
 * Content response listing hi-fi sections in the order the data gives them.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowHiFiModules extends FlowContentResponseBase {

    /**
     * FlowHiFiModule 列表
     */
    public List<FlowHiFiModule> modules;
}
