/*
 * Response bean that pairs one content module's descriptive info with the list of videos in that
 * module.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowModuleBaseInfo;

public class FlowMvModuleInfo extends FlowContentResponseBase {
    public FlowModuleBaseInfo moduleInfo; //模块信息
    public FlowMvList flowMvList;      //该模块视频列表信息
}
