/*
 * Asks to remove a radio album for a user by album_id; act stays "remove" because no constructor
 * changes it.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RemoveRadioRequest extends TaaBaseRequestBean {
    public String album_id;
    public String act = "remove";
    String source_info;

    public RemoveRadioRequest(String userid, String album_id,String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        init();
    }
}
