/*
 * Named preset effect with a description and an array of preset parameter values.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowEditablePresetEffectItem {
    public String presetName; //预设效果方案名称
    public String presetDesc; //预设效果描述
    public FlowEditablePresetParamItem[] params; //预设值列表
}
