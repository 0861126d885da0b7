/*
 * Holds a batch of news items from the newslist key; the getter and setter read and replace that
 * one list reference.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.NewsItemBean;

import java.util.List;

public class NewsBatchResponseBean extends BaseResponseBean {

    @SerializedName("newslist")
    List<NewsItemBean> newsList;

    public List<NewsItemBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsItemBean> newsList) {
        this.newsList = newsList;
    }
}
