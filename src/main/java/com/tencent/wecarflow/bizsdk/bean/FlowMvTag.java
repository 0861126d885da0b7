/*
 * Pairs a display name with the ranking-list type that it selects.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowMvTag {
    public String name;                 // 标签名称
    public FlowMvTagType type;       // 排行列表类型

}
