/*
 * Request for one page of a music tab's items, paged by offset and limit. The initializer fixes
 * type to music before the constructor body and init run.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

/**
 * @description: 二级页tab详情请求参数
 *
 */
public class MusicSecondTabRequestBean extends TaaBaseRequestBean {

    String type = "music";

    String id;
    int offset;
    int limit;
    String title;
    String source_info;

    public MusicSecondTabRequestBean(String userId, String id, String title, String source_info, int offset, int limit) {
        this.userid = userId;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        this.init();
    }
}
