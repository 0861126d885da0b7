/*
 * Holds the news first-page tab list from news_tab_list. hasData is overridden to be true only
 * when that list is non-null and has at least one tab.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.NewsTab;

import java.util.List;

public class GetNewsFirstPageTabResponse extends BaseResponseBean {
    @SerializedName("news_tab_list")
    private List<NewsTab> newsTabList;


    public List<NewsTab> getNewsTabList() {
        return newsTabList;
    }

    @Override
    public boolean hasData() {
        return newsTabList != null && newsTabList.size() != 0;
    }
}
