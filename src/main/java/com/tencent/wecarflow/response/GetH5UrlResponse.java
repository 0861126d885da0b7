/*
 * Gson sets h5Url from the "h5_url" key; it stays null when the server leaves the key out.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

/**
 * The address of an H5 page that the server hands out.
 */
public class GetH5UrlResponse extends BaseResponseBean {
    @SerializedName("h5_url")
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }
}
