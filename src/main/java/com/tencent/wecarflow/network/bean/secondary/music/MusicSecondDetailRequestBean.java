/*
 * Request for one page of a music song list or radio detail: type is fixed to "music" and page
 * size to the string "30", while the caller supplies id, page and title.
 */
package com.tencent.wecarflow.network.bean.secondary.music;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 二级页面-音乐-歌单/电台详情请求入参bean
 *
 */

public class MusicSecondDetailRequestBean extends TaaBaseRequestBean {

    String type = "music";
    String pagesize = "30";
    String id;
    String page;
    String title;

    public MusicSecondDetailRequestBean(String userId, String id, String page, String title) {
        this.userid = userId;
        this.id = id;
        this.page = page;
        this.title = title;
        init();
    }
}
