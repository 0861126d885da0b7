/*
 * Response bean exposing a service list and the raw newuser code, plus a boolean view of that
 * code.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.ServicesItemBean;
import java.util.List;

public class BindingServicesResponseBean extends BaseResponseBean {
    List<ServicesItemBean> service;
    int newuser;

    public List<ServicesItemBean> getServices() {
        return service;
    }

    /**
     * Any code other than 1, including the default 0, gives false.
     */
    public boolean showBinding() {
        return newuser == 1;
    }

    public int getNewUserCode() {
        return newuser;
    }
}
