/*
 * Carries user id, document id and source info for a news batch request. doc_id is public and is
 * also reachable through getDocId and setDoc_id.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewsBatchRequestBean extends TaaBaseRequestBean {

    public String doc_id;

    public String source_info;

    public NewsBatchRequestBean(String userid, String doc_id, String source_info) {
        this.userid = userid;
        this.doc_id = doc_id;
        this.source_info = source_info;

        init();
    }

    public String getDocId() {
        return doc_id;
    }

    /**
     * Changing doc_id after construction does not call init() again.
     */
    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

}
