/*
 * Response holding the news item list, which is read-only here and null if the response omits it.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.NewsItemBean;
import java.util.List;

public class NewsSecondDetailResponseBean extends BaseResponseBean {

    List<NewsItemBean> newslist;

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

}
