/*
 * Tab type for radio that adds no members to TabBean.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class RadioTabBean extends TabBean {
}
