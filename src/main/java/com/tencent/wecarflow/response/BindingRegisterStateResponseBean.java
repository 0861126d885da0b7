/*
 * Registration status comes only from errcode: a reply counts as registered when errcode equals
 * CODE_OK.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.network.ServerErrorCode;

public class BindingRegisterStateResponseBean extends BaseResponseBean {
    public boolean isRegistered() {
        return errcode == ServerErrorCode.CODE_OK;
    }
}
