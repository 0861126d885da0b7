/*
 * Holds the list of podcast modules that Gson reads from the module_list key; the getter returns
 * the stored list itself, so callers share it and any change they make to it.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PodcastModuleItem;

import java.util.List;

@Keep
public class GetPodcastFirstPageResponse extends BaseResponseBean {
    @SerializedName("module_list")
    private List<PodcastModuleItem> moduleList;

    public List<PodcastModuleItem> getModuleList() {
        return this.moduleList;
    }

    public void setModuleList(List<PodcastModuleItem> moduleList) {
        this.moduleList = moduleList;
    }
}
