/*
 * Parses the second-level news list response and reports whether it has any items.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

//新闻资讯二级信息列表数据
public class NewsSecondDetailResponseBean extends BaseResponseBean {

    @SerializedName("newslist")
    List<NewsItemBean> newslist;

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

    @Override
    public boolean hasData() {
        // False for a missing list and also for an empty one; true only when at least one item is
        // present.
        return newslist != null && newslist.size() != 0;
    }
}
