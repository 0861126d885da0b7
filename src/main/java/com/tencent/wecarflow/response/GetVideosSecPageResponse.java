/*
 * Holds the page's videos; getVideo_list returns the list Gson built, or null when the response
 * has no such key.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.VideoBean;

import java.util.List;

/**
 * A secondary page of videos. Keep the field name video_list, since Gson maps the key by field
 * name.
 */
public class GetVideosSecPageResponse extends BaseResponseBean {
    private List<VideoBean> video_list;

    public List<VideoBean> getVideo_list() {
        return video_list;
    }
}
