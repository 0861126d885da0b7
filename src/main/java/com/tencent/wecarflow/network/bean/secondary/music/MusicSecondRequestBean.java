/*
 * Request for the secondary music page, identified only by a user id and a type string; init()
 * runs after both are set.
 */
package com.tencent.wecarflow.network.bean.secondary.music;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 二级页面-音乐请求bean
 *
 */

public class MusicSecondRequestBean extends TaaBaseRequestBean {

    String type;

    public MusicSecondRequestBean(String userId, String type) {
        this.userid = userId;
        this.type = type;
        init();
    }

}
