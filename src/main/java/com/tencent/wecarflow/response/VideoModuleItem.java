/*
 * One video module: base info, an MV list, video tags and videos. Unlike the response beans, it
 * does not extend BaseResponseBean. Its snake_case fields match JSON keys by name, while its
 * getters and setters use camelCase names. Each field stays null when its key is absent.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.MvInfo;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bean.VideoTagBean;

import java.util.List;

public class VideoModuleItem {

    private ModuleBaseInfo module_base_info;
    private List<MvInfo> mv_list;
    private List<VideoTagBean> video_tags;
    private List<VideoBean> videos;

    public ModuleBaseInfo getModuleBaseInfo() {
        return module_base_info;
    }

    public List<MvInfo> getMvList() {
        return mv_list;
    }

    public List<VideoTagBean> getVideoTags() {
        return video_tags;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public void setModuleBaseInfo(ModuleBaseInfo module_base_info) {
        this.module_base_info = module_base_info;
    }

    public void setMvList(List<MvInfo> mv_list) {
        this.mv_list = mv_list;
    }

    public void setVideoTags(List<VideoTagBean> video_tags) {
        this.video_tags = video_tags;
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }

}
