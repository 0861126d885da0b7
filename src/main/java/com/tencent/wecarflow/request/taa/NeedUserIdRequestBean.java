/*
 * Stores the given user id before init, so init signs it and skips the callback lookup.
 */
package com.tencent.wecarflow.request.taa;

public class NeedUserIdRequestBean extends TaaBaseRequestBean
{

    public NeedUserIdRequestBean(String userId) {
        super.userid = userId;
        init();
    }
}
