/*
 * Keeps the address list as given, the same list object going in and out, and it is null until
 * set.
 */
package com.qq.tacs.svc.cloudtask.pojo.net;

import java.util.List;

/**
 * A cloud task asking for a network test against the given addresses.
 */
public class NetPing {
    private List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
