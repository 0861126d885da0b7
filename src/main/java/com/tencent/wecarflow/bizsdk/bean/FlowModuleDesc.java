/*
 * Holds the display text for a module: a title, a subtitle and a button label.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

/**
 * 模块简单描述
 */
public class FlowModuleDesc extends FlowContentResponseBase {

    public String title;

    public String subTitle;

    public String buttonText;
}
