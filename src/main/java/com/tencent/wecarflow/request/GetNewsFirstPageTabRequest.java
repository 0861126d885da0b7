/*
 * Sets the user id through inherited setUserId() instead of the field, then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetNewsFirstPageTabRequest extends TaaBaseRequestBean {
    public GetNewsFirstPageTabRequest(String userId) {
        setUserId(userId);
        init();
    }
}
