/*
 * Request parameters for one page of a news detail list: the caller supplies user, item name,
 * page, tab title and source info, while type is fixed to "news" and page size to "30".
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class NewsSecondDetailRequestBean extends TaaBaseRequestBean {
    public NewsSecondDetailRequestBean(String userId, String title, String page, String tabTitle, String sourceInfo) {
        this.userid = userId;
        this.item_name = title;
        this.page = page;
        this.tab_title = tabTitle;
        this.source_info = sourceInfo;
        // Called after every field is assigned, so init sees the final values.
        init();
    }

    String item_name;
    String source_info;
    String page;
    String type = "news";
    String tab_title;
    String pagesize = "30";
}
