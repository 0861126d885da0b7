/*
 * Response carrying a service list and a newuser flag; showBinding is true only when newuser is 1.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.ServicesItemBean;
import java.util.List;

public class BindingSerivcesResponseBean extends BaseResponseBean{
    int newuser;
    List<ServicesItemBean> service;

    public List<ServicesItemBean> getServices() {
        return service;
    }

    public boolean showBinding(){
        return newuser == 1;
    }

}
