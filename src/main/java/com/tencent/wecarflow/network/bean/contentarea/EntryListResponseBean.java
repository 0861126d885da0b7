/*
 * Gson target for a collection page's entries: a source tag plus the core_page_list_info array,
 * with each element mapped to an EntryInfo holding a title, order number, page id, black and white
 * covers and its own source tag.
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

import java.util.List;

/**
 * <p>
 * 合辑聚合页下的入口列表
 *
 *
 */
public class EntryListResponseBean extends BaseResponseBean {

    @SerializedName("source_info")
    public String sourceInfo;

    @SerializedName("core_page_list_info")
    public List<EntryInfo> corePageListInfo;

    public static class EntryInfo {
        public String title;

        @SerializedName("serial_num")
        public int serialNum;

        @SerializedName("page_id")
        public String pageId;

        @SerializedName("cover_black")
        public String coverBlack;

        @SerializedName("cover_white")
        public String coverWhite;

        @SerializedName("source_info")
        public String sourceInfo;
    }

}
