/*
 * News media item that stores its content encrypted whenever EncryptUtils reports encryption
 * enabled, copies the publish time into the inherited extras, and always reports itself as
 * directly playable.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.utils.EncryptUtils;
import com.tencent.wecarflow.utils.LogUtil;

public class NewsMediaBean extends BaseMediaBean {

    String publishTime;

    @Override
    public void setItemContent(String itemContent) {
        // The check runs on each call, so switching encryption on or off affects only later
        // writes.
        if (EncryptUtils.isEncryptEnabled()) {
            try {
                this.itemContent = EncryptUtils.encrypt(itemContent);
            } catch (Exception e) {
                // If encryption throws, itemContent keeps its earlier value and the new plain text
                // is not stored.
                LogUtil.error("BaseMediaBean", "encrypt " + e);
            }
        } else {
            this.itemContent = itemContent;
        }
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
        extras.putString("publishTime", publishTime);
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }

}
