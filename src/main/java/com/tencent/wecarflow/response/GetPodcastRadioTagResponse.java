/*
 * Holds the podcast radio tags that Gson reads from the radio_tags key; the list is null when that
 * key is missing and the getter returns it without copying.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PodcastTag;

import java.util.List;

@Keep
public class GetPodcastRadioTagResponse extends BaseResponseBean {
    @SerializedName("radio_tags")
    private List<PodcastTag> radioTags;

    public List<PodcastTag> getRadioTags() {
        return this.radioTags;
    }

    public void setRadioTags(List<PodcastTag> radioTags) {
        this.radioTags = radioTags;
    }
}
