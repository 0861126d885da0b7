/*
 * Request for one page of a music secondary detail list. type and the fixed page size of 30 come
 * from field initializers. These run before the constructor body, so both are set before init.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

/**
 * Description: 二级页详情请求体
 *
 */
public class MusicSecondDetailRequestBean extends TaaBaseRequestBean {
    String type = "music";
    String pagesize = "30";
    String id;
    String page;
    String title;

    public MusicSecondDetailRequestBean(String userid, String id, String page, String title) {
        this.userid = userid;
        this.id = id;
        this.page = page;
        this.title = title;

        this.init();
    }
}
