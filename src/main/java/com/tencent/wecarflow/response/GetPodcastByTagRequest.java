/*
 * Carries the parameters of a request for podcasts under one tag, paged by limit and offset; Gson
 * writes tagType and sourceInfo under tag_type and source_info, and limit and offset under their
 * own field names.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

@Keep
public class GetPodcastByTagRequest extends TaaBaseRequestBean {
    @SerializedName("tag_type")
    private String tagType;
    @SerializedName("source_info")
    private String sourceInfo;
    /**
     * Limit and offset have no getters or setters, so only the four-argument constructor sets
     * them; the no-argument constructor leaves both at 0.
     */
    private int limit;
    private int offset;

    public GetPodcastByTagRequest() {
        init();
    }

    public String getSourceInfo() {
        return this.sourceInfo;
    }

    public String getTagType() {
        return this.tagType;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public GetPodcastByTagRequest(String tagType, String sourceInfo, int limit, int offset) {
        this.tagType = tagType;
        this.sourceInfo = sourceInfo;
        this.limit = limit;
        this.offset = offset;
        init();
    }
}
