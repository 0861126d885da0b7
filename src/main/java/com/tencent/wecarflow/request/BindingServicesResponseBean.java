/*
 * Response holding a newuser code and a list of ServicesItemBean. Two getter pairs,
 * getNewuser/getNewUserCode and getService/getServices, return the same two fields.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.ServicesItemBean;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

public class BindingServicesResponseBean extends BaseResponseBean {
    int newuser;
    List<ServicesItemBean> service;

    public int getNewuser() {
        return newuser;
    }

    public void setNewuser(int newuser) {
        this.newuser = newuser;
    }

    public List<ServicesItemBean> getService() {
        return service;
    }

    public void setService(List<ServicesItemBean> service) {
        this.service = service;
    }

    /**
     * True only when newuser is exactly 1; 0, 2 or any other code gives false.
     */
    public boolean showBinding() {
        if (newuser == 1) {
            return true;
        } else {
            return false;
        }
    }

    public int getNewUserCode() {
        return newuser;
    }

    public List<ServicesItemBean> getServices(){
        return service;
    }
}
