/*
 * Paged request for the contents of one music category tab: type is fixed to "music", id and title
 * name the tab, offset and limit pick the page, and init() runs last.
 */
package com.tencent.wecarflow.network.bean.secondary.music;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 二级页面-音乐-分类请求bean
 *
 */

public class MusicSecondTabRequestBean extends TaaBaseRequestBean {

    String type = "music";
    String title;
    String id;
    int offset;
    int limit;
    String source_info;

    public MusicSecondTabRequestBean(String userId, String id, String title,
            String source_info, int offset,
            int limit) {
        this.userid = userId;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }

}
