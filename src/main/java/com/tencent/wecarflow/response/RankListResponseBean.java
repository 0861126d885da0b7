/*
 * Holds the content rollout items of a rank list, read from "content_rollout_items".
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ContentRolloutItem;

import java.util.List;

public class RankListResponseBean extends BaseResponseBean {
    /**
     * There is no hasData override here, so this list can be null on an otherwise successful reply
     * and callers must test it.
     */
    @SerializedName("content_rollout_items")
    private List<ContentRolloutItem> contentRolloutItems;

    public List<ContentRolloutItem> getContentRolloutItems() {
        return contentRolloutItems;
    }

    public void setContentRolloutItems(List<ContentRolloutItem> contentRolloutItems) {
        this.contentRolloutItems = contentRolloutItems;
    }
}
