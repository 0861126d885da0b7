/*
 * Response wrapper for the scene radio entries; the list is not initialised and may stay null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

/**
 * 场景电台
 */
public class FlowMultipleRecommendSceneRadioList extends FlowContentResponseBase {
    public List<FlowMultipleRecommendSceneRadio> sceneRadioList;
}
