package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

/**
 * @Description: 播客主页模块通用数据
 */
@Keep
public class FlowCommonModuleInfo {
    // 模块id，用于点击上报
    public String module_id;
    // 模块图标
    public String module_icon;
    // 模块图片
    public String module_image;
    // 模块名称
    public String module_name;
    // 模块主标题
    public String module_title;
    // 模块副标题，可能为“”
    public String module_sub_title;
    // bottom按钮的文字，可能为“”
    public String button_text;
}
