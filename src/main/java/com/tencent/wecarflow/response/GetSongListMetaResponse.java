/*
 * Gson reads the page's items from the "contents" key; getContents returns the list itself, or
 * null when the server sent no such key.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ContentItem;
import java.util.List;

/**
 * One page of the song lists of a category.
 */
public class GetSongListMetaResponse extends BaseResponseBean {
    @SerializedName("contents")
    private List<ContentItem> contents;

    public List<ContentItem> getContents() {
        return contents;
    }
}
