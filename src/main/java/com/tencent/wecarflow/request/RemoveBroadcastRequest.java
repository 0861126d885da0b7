/*
 * Asks to remove a broadcast for a user by broadcast_id, with act fixed to "remove" and source
 * info attached.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RemoveBroadcastRequest extends TaaBaseRequestBean {
    public String broadcast_id;
    public String act = "remove";
    public String source_info;

    public RemoveBroadcastRequest(String userid, String broadcast_id,String source_info) {
        this.userid = userid;
        this.broadcast_id = broadcast_id;
        this.source_info = source_info;
        init();
    }
}
