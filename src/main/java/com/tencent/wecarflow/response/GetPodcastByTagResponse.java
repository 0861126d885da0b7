/*
 * Holds one page of podcast content items returned for a tag, with the page offset and the overall
 * total, filled by Gson from the JSON keys contents, offset and total.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

@Keep
public class GetPodcastByTagResponse extends BaseResponseBean {
    /**
     * Stays null when the reply has no contents key.
     */
    private List<ContentItem> contents;
    private int offset;
    private int total;

    public List<ContentItem> getContents() {
        return this.contents;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getTotal() {
        return this.total;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
