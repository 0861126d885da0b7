/*
 * Keeps one process-wide VideoBean slot in a singleton that is created lazily through a holder
 * class; callers set the video and read it back, and the slot starts null.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.bean.VideoBean;

public class CurrentVideoHolder {
    private VideoBean videoBean;

    private CurrentVideoHolder(){}

    private static class VideoHolderInstance{
        private static final CurrentVideoHolder instance = new CurrentVideoHolder();
    }

    public static CurrentVideoHolder getInstance(){
        return VideoHolderInstance.instance;
    }

    public VideoBean getVideo(){
        return videoBean;
    }

    public void setVideo(VideoBean video){
        this.videoBean = video;
    }
}
