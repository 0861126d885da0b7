/*
 * Scene radio entry read by Gson. sceneId, sceneName and picUrl accept either camelCase or
 * snake_case keys through alternate names, background_pic and source_info accept only their
 * snake_case keys, and page binds by its field name.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class SceneRadio {
    @SerializedName("background_pic")
    private String backgroundPic;
    private int page;
    /**
     * Gson writes the primary name picUrl and reads either key. If both keys appear in one object,
     * the one processed last wins.
     */
    @SerializedName(value = "picUrl", alternate = {"pic_url"})
    private String picUrl;

    @SerializedName(value = "sceneId", alternate = {"scene_id"})
    private String sceneId;

    @SerializedName(value = "sceneName", alternate = {"scene_name"})
    private String sceneName;

    /**
     * Starts as empty rather than null, so a payload lacking source_info leaves it empty. An
     * explicit JSON null still replaces it with null.
     */
    @SerializedName("source_info")
    private String sourceInfo = "";


    public String getBackgroundPic() {
        return backgroundPic;
    }

    public int getPage() {
        return page;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }


    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
