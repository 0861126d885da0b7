/*
 * Holds a list of scene radios with a source info string and a total count. It reports data only
 * when the list has entries.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.SceneRadio;

import java.util.List;

/**
 * @Description 场景电台列表
 */
public class SceneRadioListResponse extends BaseResponseBean {

    @SerializedName("source_info")
    private String sourceInfo;

    /**
     * Gson reads either "sceneInfoList" or "scene_info_list" into this field and writes it out as
     * "sceneInfoList".
     */
    @SerializedName(alternate = "scene_info_list", value = "sceneInfoList")
    private List<SceneRadio> sceneRadioList;

    private int total;

    public List<SceneRadio> getSceneRadioList() {
        return sceneRadioList;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // A null or empty scene list gives false even when the base check passes.
        return super.hasData() && sceneRadioList != null && !sceneRadioList.isEmpty();
    }

    public void setSceneRadioList(List<SceneRadio> sceneRadioList) {
        this.sceneRadioList = sceneRadioList;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
