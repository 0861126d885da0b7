/*
 * Wraps the single podcast module that Gson reads from the module_item key; the getter returns
 * null when the reply omits that key.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PodcastModuleItem;

public class GetPodcastFirstPageModuleResponse extends BaseResponseBean {
    @SerializedName("module_item")
    private PodcastModuleItem moduleItem;

    public PodcastModuleItem getModuleItem() {
        return this.moduleItem;
    }

    public void setModuleItem(PodcastModuleItem moduleItem) {
        this.moduleItem = moduleItem;
    }
}
