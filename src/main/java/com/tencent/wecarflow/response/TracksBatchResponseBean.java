/*
 * Batch of FlowTrack entries under "tracks", exposed as a public field. @Keep keeps the class for
 * reflective parsing.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.FlowTrack;

import java.util.List;

@Keep
public class TracksBatchResponseBean extends BaseResponseBean {

    @SerializedName("tracks")
    public List<FlowTrack> tracks;

}
