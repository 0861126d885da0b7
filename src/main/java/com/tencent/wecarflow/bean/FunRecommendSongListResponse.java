/*
 * Gson response for a recommended song list: BaseResponseBean fields plus offset, total,
 * basic_info and a song_list of BaseSongItemBean entries.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class FunRecommendSongListResponse extends BaseResponseBean {

    public int offset;
    public int total;
    @SerializedName("basic_info")
    public BasicInfoBean basicInfo;
    @SerializedName("song_list")
    public List<BaseSongItemBean> songList;
}
