/*
 * String constants naming podcast module kinds: the top-list subtype, album and category list
 * modules, and audiobook modules.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class DefFlowPodcastModuleType {

    // 榜单
    public static final String TYPE_RADIO_SUBTYPE_TOP = "top_list";

    // 专辑列表
    public static final String TYPE_RADIO_ALBUM_MODULE = "radio_album_module";

    // 分类列表
    public static final String TYPE_RADIO_CATEGORY_MODULE = "radio_category_module";

    // 有声书
    public static final String TYPE_BOOK_MODULE = "book_module";

}
