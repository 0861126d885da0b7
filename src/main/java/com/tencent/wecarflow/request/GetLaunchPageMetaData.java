/*
 * Holds one content item name for launch page metadata and calls init() once it is set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetLaunchPageMetaData extends TaaBaseRequestBean {

    private String content_item_name;

    public GetLaunchPageMetaData(String content_item_name) {
        this.content_item_name = content_item_name;
        init();
    }
}
