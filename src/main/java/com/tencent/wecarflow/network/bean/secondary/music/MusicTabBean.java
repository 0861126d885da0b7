package com.tencent.wecarflow.network.bean.secondary.music;

import com.tencent.wecarflow.bean.TabBean;
/**
 * 二级页面-tab bean
 *
 */

public class MusicTabBean extends TabBean {
}
