/*
 * Holds the module items of the broadcasts first page, which Gson fills from the content_items
 * key. The getter returns the stored list, which is null when the key is absent.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BroadcastModuleItem;

import java.util.List;

public class GetBroadcastsFirstPageResponse extends BaseResponseBean {
    
    @SerializedName("content_items")
    private List<BroadcastModuleItem> contentItems;

    public List<BroadcastModuleItem> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<BroadcastModuleItem> contentItems) {
        this.contentItems = contentItems;
    }
}
