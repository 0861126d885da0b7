/*
 * Requests new-track tags for one user, with source info.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewTrackTagRequest extends TaaBaseRequestBean {

    /**
     * Gson writes and reads this field under the key source_info instead of the Java name
     * sourceInfo.
     */
    @SerializedName("source_info")
    String sourceInfo;

    public NewTrackTagRequest(String userid, String sourceInfo){
        // Sets the user id through the inherited setUserId rather than assigning the field
        // directly.
        setUserId(userid);
        this.sourceInfo = sourceInfo;
        init();
    }
}
