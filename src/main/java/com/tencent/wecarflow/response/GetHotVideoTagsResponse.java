/*
 * Holds a total and a list of video tags. The field video_tags is spelled as its JSON key, so Gson
 * needs no annotation, and both values are read and written only through the accessors.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.VideoTagBean;

import java.util.List;

public class GetHotVideoTagsResponse extends BaseResponseBean {

    private int total;
    private List<VideoTagBean> video_tags;


    public int getTotal() {
        return total;
    }


    public List<VideoTagBean> getVideo_tags() {
        return video_tags;
    }


    public void setTotal(int total) {
        this.total = total;
    }


    public void setVideo_tags(List<VideoTagBean> videoTagls) {
        this.video_tags = videoTagls;
    }

}
