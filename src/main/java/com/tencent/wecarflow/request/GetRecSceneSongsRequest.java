/*
 * Sends the user id with a list of scene codes, which Gson serializes under the key scene_codes;
 * init() follows both assignments.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class GetRecSceneSongsRequest extends TaaBaseRequestBean {

    @SerializedName("scene_codes")
    private List<String> sceneCodeList;

    public GetRecSceneSongsRequest(String userid, List<String> sceneCodeList) {
        this.userid = userid;
        this.sceneCodeList = sceneCodeList;
        init();
    }
}
