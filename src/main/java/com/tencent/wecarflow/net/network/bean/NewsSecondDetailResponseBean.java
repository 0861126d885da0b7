/*
 * Response holding the news items of a detail page, returned as the stored list with no filtering.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class NewsSecondDetailResponseBean extends BaseResponseBean {

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

    List<NewsItemBean> newslist;


}
