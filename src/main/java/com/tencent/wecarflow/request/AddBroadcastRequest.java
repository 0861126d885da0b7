/*
 * Request body for adding a broadcast with its title and cover. act keeps its "add" default, and
 * init() runs only after every other field, including the inherited userid, is assigned.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AddBroadcastRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String broadcast_id;
    public String title;
    public String cover;
    public String source_info;

    public AddBroadcastRequest(String userid, String broadcast_id,String title,String cover,String source_info) {
        this.userid = userid;
        this.broadcast_id = broadcast_id;
        this.title = title;
        this.cover = cover;
        this.source_info = source_info;
        init();
    }
}
