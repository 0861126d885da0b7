/*
 * Wraps a bind type alone; this constructor does not assign userid.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QRCodeRequestBean extends TaaBaseRequestBean {
    public String bindtype;
    public QRCodeRequestBean(String bindType){
        this.bindtype = bindType;
        init();
    }
}
