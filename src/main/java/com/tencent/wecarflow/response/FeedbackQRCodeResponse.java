/*
 * Gson fills url and ttl from the JSON keys of the same names; a missing key leaves url null and
 * ttl 0.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

/**
 * The QR code address of the feedback page and how many seconds it lives.
 */
public class FeedbackQRCodeResponse extends BaseResponseBean {
    @SerializedName("url")
    private String url;

    @SerializedName("ttl")
    private int ttl;

    public String getUrl() {
        return url;
    }

    public int getTtl() {
        return ttl;
    }
}
