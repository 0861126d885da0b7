/*
 * Request for a page of news under a named item and tab title, with the type fixed to news.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewsSecondDetailRequestBean extends TaaBaseRequestBean {

    String item_name;
    String type = "news";
    String page;
    /**
     * page and pagesize are strings, and the page size stays "30" because no constructor sets it.
     */
    String pagesize = "30";
    String tab_title;
    String source_info;

    public NewsSecondDetailRequestBean(String userid, String item_name, String page, String tab_title, String source_info) {
        this.userid = userid;
        this.item_name = item_name;
        this.page = page;
        this.tab_title = tab_title;
        this.source_info = source_info;
        init();
    }
}
