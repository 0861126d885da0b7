/*
 * Adds nothing to TabBean. It is the element type of RadioSecondResponseBean's tab list.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class RadioTabBean extends TabBean {

}
