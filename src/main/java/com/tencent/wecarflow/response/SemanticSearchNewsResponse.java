/*
 * Semantic search response for news. It adds the raw "newslist" items, returned without conversion
 * to media beans.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.NewsItemBean;

import java.util.List;

public class SemanticSearchNewsResponse extends SemanticSearchResponse {
    @SerializedName("newslist")
    private List<NewsItemBean> newsList;

    public List<NewsItemBean> getNewsList() {
        return newsList;
    }
}
