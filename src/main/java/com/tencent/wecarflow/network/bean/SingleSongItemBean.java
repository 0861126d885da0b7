package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.bean.BaseSongItemBean;

/**
 * One song of a search result's single_list: a song item as the other song lists carry it.
 */
public class SingleSongItemBean extends BaseSongItemBean {
}
