/*
 * Requests one page of songs for a scene, with user id and source info; sourceInfo is written as
 * "source_info".
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SceneRadioSongsRequest extends TaaBaseRequestBean {
    /**
     * 请求json参数说明：
     * int	page	分页参数
     * string	sceneId	场景Id
     */
    @SerializedName(alternate = {"scene_id"}, value = "sceneId")
    private String sceneId;
    private int page;
    @SerializedName("source_info")
    private String sourceInfo;

    /**
     * The scene_id argument fills sceneId, which Gson writes as "sceneId"; "scene_id" is accepted
     * only as an alternate name when reading JSON.
     */
    public SceneRadioSongsRequest(String userid,
                                  String scene_id, int page,
                                  String sourceInfo) {
        this.userid       = userid;
        this.sceneId      = scene_id;
        this.page         = page;
        this.sourceInfo   = sourceInfo;
        init();
    }
}
