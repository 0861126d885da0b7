/*
 * Audiobook name for TabBean; adds nothing to it.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.TabBean;
public class AudioBookTabBean extends TabBean {
}
