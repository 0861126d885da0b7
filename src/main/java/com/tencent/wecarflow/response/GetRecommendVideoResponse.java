/*
 * Holds recommended videos and their total count; Gson fills video_list and total from keys of the
 * same names, and the getter and setter keep the underscore in their names.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.VideoBean;

import java.util.List;

public class GetRecommendVideoResponse extends BaseResponseBean {
    private int total;
    private List<VideoBean> video_list;

    public int getTotal() {
        return this.total;
    }

    public List<VideoBean> getVideo_list() {
        return this.video_list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVideo_list(List<VideoBean> video_list) {
        this.video_list = video_list;
    }
}
