/*
 * Response with a song list plus a QR code URL, its description and title strings, all read by
 * field name. The string fields start as empty strings, and the getters return the fields
 * unchanged.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class GetOrderedSongListResponse extends BaseResponseBean {
    public long expire_time;

    /**
     * Gson builds this class through its implicit constructor, so these empty-string defaults stay
     * in place when a key is absent.
     */
    public String qr_code_url = "";
    public String qr_code_desc = "";

    public String title = "";
    public String sub_title = "";

    /**
     * Has no default, so it is null when the key is missing.
     */
    public List<BaseSongItemBean> songlist;

    public long getExpire_time() {
        return expire_time;
    }

    public String getQr_code_desc() {
        return qr_code_desc;
    }

    public String getQr_code_url() {
        return qr_code_url;
    }

    public List<BaseSongItemBean> getSonglist() {
        return songlist;
    }

    /**
     * Reads sub_title; the getter names drop the underscore that the field keeps.
     */
    public String getSubTitle() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }
}
