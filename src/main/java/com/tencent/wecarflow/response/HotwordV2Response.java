/*
 * Holds hot items from the item_list key, and counts the reply as having data only when the base
 * check passes and that list is non-null and non-empty.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.HotItem;

import java.util.List;

public class HotwordV2Response extends BaseResponseBean {
    @SerializedName("item_list")
    List<HotItem> itemList;

    public List<HotItem> getItemList() {
        return this.itemList;
    }

    @Override
    public boolean hasData() {
        return super.hasData() && this.itemList != null && !this.itemList.isEmpty();
    }
}
