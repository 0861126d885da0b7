/*
 * Request body for fetching news in batch by a document id, with the user id and source tag set
 * before init().
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 新闻批量获取
 *
 */
public class NewsBatchRequestBean extends TaaBaseRequestBean {

    public String doc_id;

    /**
     * 来源标志
     */
    public String source_info;

    public NewsBatchRequestBean(String userId, String docId, String sourceInfo) {
        userid = userId;
        doc_id = docId;
        source_info = sourceInfo;
        init();
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

    /**
     * getDocId and setDoc_id both work on doc_id, and any setter call comes after init() has
     * already run in the constructor.
     */
    public String getDocId() {
        return doc_id;
    }

    public void setDoc_id(String docId) {
        doc_id = docId;
    }

}
