/*
 * Similar-song request; Gson writes songId and sourceInfo as song_id and source_info, and the user
 * id goes through setUserId() before init().
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetSimilarSongRequest extends TaaBaseRequestBean {
    @SerializedName("song_id")
    private String songId;
    @SerializedName("source_info")
    private String sourceInfo;

    public GetSimilarSongRequest(String userId, String songId, String sourceInfo) {
        this.songId = songId;
        this.sourceInfo = sourceInfo;
        setUserId(userId);
        init();
    }
}
