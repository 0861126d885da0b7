/*
 * Holds the list of podcast tags from the more_tags key. @Keep stops code shrinking from renaming
 * or removing the class, so Gson reflection still finds it.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PodcastTag;

import java.util.List;

@Keep
public class GetMorePodcastRadioTagResponse extends BaseResponseBean {
    @SerializedName("more_tags")
    private List<PodcastTag> moreTags;

    public List<PodcastTag> getMoreTags() {
        return moreTags;
    }

    public void setMoreTags(List<PodcastTag> moreTags) {
        this.moreTags = moreTags;
    }
}
