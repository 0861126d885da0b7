/*
 * Wraps one VideoModuleItem that Gson reads from the module_item key and exposes through
 * getContentItem and setContentItem.
 */
package com.tencent.wecarflow.response;

public class GetVideosFirstPageModuleResponse extends BaseResponseBean {
    private VideoModuleItem module_item;

    public VideoModuleItem getContentItem() {
        return this.module_item;
    }

    public void setContentItem(VideoModuleItem contentItem) {
        this.module_item = contentItem;
    }
}
