/*
 * Media item for news that is always playable directly and can encrypt its content when that
 * content is assigned.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.utils.EncryptUtils;
import com.tencent.wecarflow.utils.FlowLogger;

public class NewsMediaBean extends BaseMediaBean {
    String publishTime;

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
        // Also copies the time into the inherited extras under the key publishTime.
        extras.putString("publishTime",publishTime);
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }

    @Override
    public void setItemContent(String itemContent) {
        // If encryption is on and encrypt throws, the error is logged and itemContent keeps its
        // previous value.
        if(EncryptUtils.isEncryptEnabled()) {
            try {
                this.itemContent = EncryptUtils.encrypt(itemContent);
            } catch (Exception e) {
                FlowLogger.error("BaseMediaBean", "encrypt " + e);
            }
        }else{
            this.itemContent = itemContent;
        }
    }
}
