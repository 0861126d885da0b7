/*
 * Requests one page of a news second-level detail, identified by item name and tab title, with
 * source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewsSecondDetailRequestBean extends TaaBaseRequestBean {

    /**
     * type stays news and pagesize stays the string 30, because no constructor changes either of
     * them. page is also passed as a string.
     */
    String type="news";
    String pagesize="30";
    String item_name;
    String page;
    String tab_title;
    String source_info;

    public NewsSecondDetailRequestBean(String userid, String item_name, String page, String tab_title,String source_info) {
        this.userid = userid;
        this.item_name = item_name;
        this.page = page;
        this.tab_title = tab_title;
        this.source_info = source_info;

        init();
    }
}
