/*
 * Stores the given user id, then init fills and signs the common fields.
 */
package com.tencent.wecarflow.request.taa;

public class UserIdOnlyRequestBean extends TaaBaseRequestBean {

    public UserIdOnlyRequestBean(String userId) {
        super.userid = userId;
        init();
    }
}
