/*
 * Lets the host supply a fallback user id and its expiry flag to TaaBaseRequestBean.init.
 */
package com.tencent.wecarflow.request.taa;

public interface IAccountCallBack {
    /**
     * 获取是否过期
     */
    boolean isExpire();

    /**
     * 获取UserId
     */
    String getUserId();
}
