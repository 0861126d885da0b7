/*
 * Requests radio lists for a set of scene codes, sent under "scene_codes".
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.Collections;
import java.util.List;

public class SceneRadioListRequest extends TaaBaseRequestBean {
    /**
     * 场景Id列表
     */
    @SerializedName("scene_codes")
    List<String> sceneCodes;
    String sourceInfo;

    public SceneRadioListRequest( List<String> scene_codes ,String sourceInfo) {
        this.sourceInfo = sourceInfo;
        // A null list becomes an immutable empty list, so sceneCodes is never null; any other list
        // is kept by reference.
        this.sceneCodes = (scene_codes == null ? Collections.emptyList() : scene_codes);
        init();
    }
}
