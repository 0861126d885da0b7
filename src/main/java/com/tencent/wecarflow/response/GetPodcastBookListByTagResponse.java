/*
 * Holds one page of podcast book content items with its offset and total, each read under its
 * field name as the JSON key. @Keep preserves those names through code shrinking so Gson can still
 * match them.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

@Keep
public class GetPodcastBookListByTagResponse extends BaseResponseBean {
    private int total;
    private List<ContentItem> contents;
    private int offset;

    public List<ContentItem> getContents() {
        return contents;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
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
