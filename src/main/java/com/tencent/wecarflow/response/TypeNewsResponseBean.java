/*
 * News list response. Both getters convert the raw items with BeanUtils.convertNewsFeedList on
 * every call; getNewsList also passes its unique string through.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;

import java.util.List;

public class TypeNewsResponseBean extends BaseResponseBean {

    public List<NewsItemBean> newslist;

    public List<NewsMediaBean> getNewsList(String unique) {
        return BeanUtils.convertNewsFeedList(newslist, unique);
    }

    public List<NewsMediaBean> getNewslist() {
        return BeanUtils.convertNewsFeedList(newslist);
    }


}
