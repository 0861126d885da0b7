/*
 * Content response wrapping one recommend module plus a toast message string.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowFunRecommendModule extends FlowContentResponseBase {
    public FlowRecommendModule module;
    public String toast;
}
