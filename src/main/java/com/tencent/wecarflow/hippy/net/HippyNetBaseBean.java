/*
 * Builds a request base bean whose userid is taken from the account proxy, then calls the
 * inherited init().
 */
package com.tencent.wecarflow.hippy.net;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HippyNetBaseBean extends TaaBaseRequestBean {

    public HippyNetBaseBean() {
        userid = AccountProxy.getInstance().getUserId();
        init();
    }
}
