/*
 * Reads the new_track_tags array into a list of NewTrackTag and returns it as stored, null when
 * the key is absent.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.NewTrackTag;

import java.util.List;

public class NewTrackTagResponse extends BaseResponseBean {
    @SerializedName("new_track_tags")
    List<NewTrackTag> newTrackTags;

    public List<NewTrackTag> getNewTrackTags() {
        return newTrackTags;
    }
}
