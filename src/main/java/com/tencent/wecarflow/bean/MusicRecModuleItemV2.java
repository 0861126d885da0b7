/*
 * Adds an item_sub_name string, read by Gson, to MusicRecModuleItem; it has a getter and no
 * setter.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 功能描述 带子标题的推荐模块条目
 * <p>
 */
public class MusicRecModuleItemV2 extends MusicRecModuleItem {
    @SerializedName(value = "item_sub_name")
    private String itemSubName;

    public String getItemSubName() {
        return itemSubName;
    }
}
