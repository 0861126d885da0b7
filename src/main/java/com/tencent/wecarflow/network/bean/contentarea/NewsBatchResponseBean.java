/*
 * Gson target for a batch news reply, mapping the newslist JSON array to a list of news items.
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;
import com.tencent.wecarflow.bean.NewsItemBean;
import java.util.List;

/**
 * 新闻类批量下载接口返回结果
 *
 */
public class NewsBatchResponseBean extends BaseResponseBean {

    /**
     * The field is package-private, so code in this package can reach it directly as well as
     * through the getter and setter.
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
