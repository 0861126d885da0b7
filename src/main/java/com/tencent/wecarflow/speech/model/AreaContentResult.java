/*
 * Gson-serializable result that pairs a numeric result code with the content-area response bean it
 * came with.
 */
package com.tencent.wecarflow.speech.model;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.ContentAreaResponseBean;

import java.io.Serializable;

public class AreaContentResult implements Serializable {

    @SerializedName("resultCode")
    public int mResultCode;

    @SerializedName("contentResponseBean")
    public ContentAreaResponseBean mContentResponseBean;

}
