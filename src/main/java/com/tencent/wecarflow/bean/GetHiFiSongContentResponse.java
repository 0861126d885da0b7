/*
 * Response pairing one content item's basic info with its song list; both public fields map to
 * JSON keys of the same name.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class GetHiFiSongContentResponse extends BaseResponseBean{

    public ContentItem basic_info;
    public List<BaseSongItemBean> song_list;
}
