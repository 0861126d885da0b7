/*
 * Lists a singer's albums as ContentItem entries under "contents", with the overall "total". It
 * has no setters and no hasData override.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

public class SingerAlbumListResponseBean extends BaseResponseBean {

    @SerializedName("contents")
    private List<ContentItem> contents;
    @SerializedName("total")
    private int total;

    public List<ContentItem> getContents() {
        return contents;
    }

    public int getTotal() {
        return total;
    }
}
