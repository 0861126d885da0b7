/*
 * Holds one page of a broadcast module: its base info, the broadcast feed items from
 * broadcast_list, and the paging values offset and total.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ModuleBaseInfo;

import java.util.List;

public class GetBroadcastsSecondPageResponse extends BaseResponseBean {
    @SerializedName("module_base_info")
    private ModuleBaseInfo moduleBaseInfo;
    /**
     * total and offset use their field names as JSON keys and are 0 when the reply omits them. The
     * setters overwrite them without checks, so any value is kept as given.
     */
    private int total;
    private int offset;
    @SerializedName("broadcast_list")
    private List<BroadcastFeedItem> broadcastList;

    public List<BroadcastFeedItem> getBroadcastList() {
        return broadcastList;
    }

    public ModuleBaseInfo getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setBroadcastList(List<BroadcastFeedItem> broadcastList) {
        this.broadcastList = broadcastList;
    }

    public void setModuleBaseInfo(ModuleBaseInfo moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
