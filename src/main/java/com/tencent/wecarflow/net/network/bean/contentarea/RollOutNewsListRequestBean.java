/*
 * Request body for the news list of a rolled-out topic. It sends the topic id, source info and
 * user id, then calls init().
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RollOutNewsListRequestBean extends TaaBaseRequestBean {

    public String id;

    public String source_info;

    public RollOutNewsListRequestBean(String topicId, String sourceInfo, String userId) {
        // The constructor's topicId is stored in the field named id.
        this.id = topicId;
        this.userid = userId;
        this.source_info = sourceInfo;
        init();
    }

}
