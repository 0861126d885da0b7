/*
 * Tab entry that groups news items under a cover, page, origin and source info, with an id built
 * from its tab title and name.
 */
package com.tencent.wecarflow.net.network.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsTabItemBean {


    String tabTitle;
    /**
     * Gson maps the JSON key "title" to name; Expose matters only when Gson is configured to
     * exclude fields that lack it.
     */
    @Expose
    @SerializedName("title")
    String name;
    @Expose
    String source_info;
    String cover;
    String page;
    String from;
    List<NewsItemBean> newslist;

    /**
     * Joins the two parts with a hyphen: tabTitle "Sports" and name "Daily" give "Sports-Daily". A
     * null part becomes the text "null", so two ids differ only when the pairs differ.
     */
    public String getItemId() {
        return tabTitle + "-" + name;
    }

    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    public String getName() {
        return name;
    }

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

    public String getPage() {
        return page;
    }

    /**
     * source_info has no matching setter in this class.
     */
    public String getSource_info() {
        return source_info;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewslist(List<NewsItemBean> newslist) {
        this.newslist = newslist;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
