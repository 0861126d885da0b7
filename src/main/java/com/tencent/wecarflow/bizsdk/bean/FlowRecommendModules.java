/*
 * Response carrying the list of recommendation modules.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowRecommendModules extends FlowContentResponseBase {
    public List<FlowRecommendModule> modules;
}
