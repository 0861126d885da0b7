/*
 * Request body that fetches a batch of news for a user, starting from a document id and source
 * info. source_info has no accessor, and the setter for doc_id is named setDoc_id while its getter
 * is getDocId.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class NewsBatchRequestBean extends TaaBaseRequestBean {

    public String doc_id;

    public String source_info;

    public NewsBatchRequestBean(String userId, String docId, String sourceInfo) {
        this.userid = userId;
        this.doc_id = docId;
        this.source_info = sourceInfo;
        // init() runs after all three fields are set. Later setter calls do not repeat it.
        init();
    }

    public String getDocId() {
        return doc_id;
    }

    public String getUserId() {
        return userid;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

}
