package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.tencent.wecarflow.bean.TabBean;
/**
 * Description: 二级页tab
 *
 */
public class MusicTabBean extends TabBean {
}
