/*
 * Request for hot words with no fields of its own; the constructor only calls the inherited
 * init().
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HotwordRequestBean extends TaaBaseRequestBean {

    public HotwordRequestBean() {
        init();
    }
}
