/*
 * Response grouping the hottest, latest and recommended video modules.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowRecommendVideoInfo extends FlowContentResponseBase {
    public FlowHottestMvModuleInfo hottestMvModuleInfo;     //最热视频模块
    public FlowLatestMvModuleInfo latestMvModuleInfo;        //最新视频模块
    public FlowVideoModuleInfo videoModuleInfo;     //推荐模块
}
