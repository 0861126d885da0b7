/*
 * Tab type for news that adds no members to TabBean.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class NewsTabBean extends TabBean{
}
