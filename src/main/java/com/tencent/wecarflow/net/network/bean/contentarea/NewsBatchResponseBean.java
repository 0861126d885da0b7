/*
 * Response model holding the news list returned for a batch request.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.net.network.bean.NewsItemBean;

import java.util.List;

public class NewsBatchResponseBean extends BaseResponseBean {

    /**
     * This field is package-private and is filled from the JSON key "newslist".
     */
    @SerializedName("newslist")
    List<NewsItemBean> newsList;

    public List<NewsItemBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsItemBean> newsList) {
        this.newsList = newsList;
    }
}
