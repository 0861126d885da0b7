/*
 * Carries the module name and source info for a podcast tag request, which Gson writes under
 * module_name and source_info.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

@Keep
public class GetPodcastTagsRequest extends TaaBaseRequestBean {
    @SerializedName("module_name")
    private String moduleName;
    @SerializedName("source_info")
    private String sourceInfo;

    public GetPodcastTagsRequest() {
        init();
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getSourceInfo() {
        return this.sourceInfo;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public GetPodcastTagsRequest(String moduleName, String sourceInfo) {
        this.moduleName = moduleName;
        this.sourceInfo = sourceInfo;
        // init() runs after moduleName and sourceInfo are assigned, so it sees the caller's
        // values; the no-argument constructor calls it on a bean whose fields are still null.
        init();
    }
}
