/*
 * A request body whose own field, the module id, Gson writes under the "module_id" key.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * Request for one module of the podcast first (home) page.
 */
public class GetPodcastFirstPageModuleRequest extends TaaBaseRequestBean {
    @SerializedName("module_id")
    private String moduleId;

    /**
     * A null moduleId is kept as given; nothing here checks it.
     */
    public GetPodcastFirstPageModuleRequest(String moduleId) {
        this.moduleId = moduleId;
        // Runs after the field is set.
        init();
    }
}
