/*
 * Gson fills tags from the "tags" key; getTags hands back that same list, or null if the key was
 * absent.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PodcastTag;
import java.util.List;

/**
 * The podcast tags of one recommend type.
 */
public class GetPodcastTagsResponse extends BaseResponseBean {
    @SerializedName("tags")
    private List<PodcastTag> tags;

    public List<PodcastTag> getTags() {
        return tags;
    }
}
