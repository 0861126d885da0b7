package com.tencent.wecarflow.network.bean.secondary.music;

import com.tencent.wecarflow.network.bean.TabBean;

/**
 * 二级页面-tab bean
 *
 */

public class MusicTabBean extends TabBean {
}
