/*
 * Builds a deprecated request carrying a music id and key, with login_type fixed at "3" and never
 * changed by the constructor.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class WxSongListRequestBean extends TaaBaseRequestBean {
    String login_type = "3";
    String music_id = "";
    String music_key = "";

    public WxSongListRequestBean (String musicId, String musicKey) {
        music_id = musicId;
        music_key = musicKey;
        init();
    }
}
