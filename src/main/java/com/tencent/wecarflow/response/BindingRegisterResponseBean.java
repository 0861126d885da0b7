/*
 * Adds a single url string, read from key "url", to the base reply.
 */
package com.tencent.wecarflow.response;

public class BindingRegisterResponseBean extends BaseResponseBean {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
