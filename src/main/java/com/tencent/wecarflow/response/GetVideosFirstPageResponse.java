/*
 * Holds the video modules that Gson reads from the content_items key; getContentItems returns that
 * list as stored, or null if the key is absent.
 */
package com.tencent.wecarflow.response;

import java.util.List;

public class GetVideosFirstPageResponse extends BaseResponseBean {
    private List<VideoModuleItem> content_items;

    public List<VideoModuleItem> getContentItems() {
        return this.content_items;
    }

    public void setContentItems(List<VideoModuleItem> contentItems) {
        this.content_items = contentItems;
    }
}
