/*
 * Request body that carries bind and unbind values for WeChat and QQ in one call.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingManageRequestBean extends TaaBaseRequestBean {
    /**
     * Not a constructor parameter, so the constructor leaves bindqq at its empty-string default.
     */
    String bindqq = "";
    String bindwx;

    String unbindqq;
    String unbindwx;

    public BindingManageRequestBean(String userid, String bindwx, String unbindqq, String unbindwx) {
        this.userid = userid;
        this.bindwx = bindwx;
        this.unbindqq = unbindqq;
        this.unbindwx = unbindwx;
        init();
    }
}
