/*
 * News tab type adding nothing to TabBean; NewsSecondResponseBean uses it as its list element.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class NewsTabBean extends TabBean {

}
