/*
 * Holds the songs of one scene radio page together with the scene id, scene name, page number and
 * source info. There is no hasData override, so songList can be null on a successful reply.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class SceneRadioSongsResponse extends BaseResponseBean {
    /**
     * Accepts "sceneId" or "scene_id" on reading; sceneName below works the same way.
     */
    @SerializedName(alternate = "scene_id", value = "sceneId")
    private String sceneId;

    @SerializedName(alternate = "scene_name", value = "sceneName")
    private String sceneName;

    /**
     * Starts as "", so getSourceInfo gives an empty string, not null, until a value is set.
     */
    @SerializedName("source_info")
    private String sourceInfo = "";

    private int page;

    /**
     * Mapped from the lower-case key "songlist", not from the field name.
     */
    @SerializedName("songlist")
    private List<BaseSongItemBean> songList;


    public int getPage() {
        return page;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
