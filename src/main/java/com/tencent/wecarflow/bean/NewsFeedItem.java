/*
 * Describes one news feed group: its paging and origin values, title, tab title, cover, source
 * info and its list of news items. getItemId joins the tab title and the group title to make the
 * key for a first- and second-level category pair.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NewsFeedItem {

    String page;
    String from;
    @Expose
    @SerializedName("title")
    String name;
    String tabTitle;//tab的标题也作为一级分类的标题
    String cover;
    @Expose
    String source_info;
    List<NewsItemBean> newslist;

    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    //一级分类和二级分类的组成id
    public String getItemId() {
        // Concatenation turns nulls into text: tab "News" with name "Tech" gives "News-Tech", and
        // a null tab title gives "null-Tech".
        return tabTitle + "-" + name;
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

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
