/*
 * Holds the top list groups shown as rank secondary tabs, read from the JSON key
 * "top_list_groups".
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.TopListGroupInfo;

import java.util.List;

public class RankSecondaryTabResponseBean extends BaseResponseBean {

    /**
     * Stays null when the key is absent, and no hasData override guards against that.
     */
    @SerializedName("top_list_groups")
    private List<TopListGroupInfo> topListGroups;

    public List<TopListGroupInfo> getTopListGroups() {
        return topListGroups;
    }

    public void setTopListGroups(List<TopListGroupInfo> topListGroups) {
        this.topListGroups = topListGroups;
    }
}
