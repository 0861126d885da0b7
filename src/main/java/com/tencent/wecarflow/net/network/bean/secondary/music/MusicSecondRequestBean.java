/*
 * Request for the tab list of a music secondary page of type stype. Of its values, only userid
 * enters the sign computed by init.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

/**
 * @description: 音乐二级页tab请求参数
 */
public class MusicSecondRequestBean extends TaaBaseRequestBean {
    String type;
    public MusicSecondRequestBean(String uid, String stype) {
        this.userid = uid;
        this.type = stype;
        this.init();
    }
}
