/*
 * Holds home-page podcast modules from the module_list key; because there is no setter, only
 * Gson's reflective field access fills the list.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.FlowPodcastHomepageModule;

import java.util.List;

@Keep
public class GetPodcastHomePageModuleResponse extends BaseResponseBean {
    @SerializedName("module_list")
    private List<FlowPodcastHomepageModule> moduleList;

    public List<FlowPodcastHomepageModule> getModuleList() {
        return this.moduleList;
    }
}
