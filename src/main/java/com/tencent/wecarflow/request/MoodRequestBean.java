/*
 * Sends a user id with an integer mood value, stored before the inherited init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MoodRequestBean extends TaaBaseRequestBean {

    int mood;

    public MoodRequestBean(String userid, int mood) {
        this.userid = userid;
        this.mood = mood;

        init();
    }
}
