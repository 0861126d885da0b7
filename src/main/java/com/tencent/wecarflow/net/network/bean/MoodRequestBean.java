/*
 * Request payload reporting a mood as an int for one user.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class MoodRequestBean extends TaaBaseRequestBean {

    int mood;

    public MoodRequestBean(String userId, int mood) {
        this.userid = userId;
        this.mood = mood;
        init();
    }
}
