/*
 * Request sending a user id and an integer mood value; no range check is made here.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MoodRequestBean extends TaaBaseRequestBean {
    int mood;

    public MoodRequestBean(String userid, int mood) {
        this.userid = userid;
        this.mood = mood;
        init();
    }
}
