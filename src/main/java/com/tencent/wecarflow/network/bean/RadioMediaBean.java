/*
 * Turns an AlbumProgramBean into a media item of type radio that always reports it can be played
 * directly. It also keeps a hear-out value, a play URL and a source tag.
 */
package com.tencent.wecarflow.network.bean;

import android.text.TextUtils;

import com.tencent.wecarflow.utils.FlowLogger;
import com.tencent.wecarflow.utils.EncryptUtils;

public class RadioMediaBean extends BaseMediaBean {

    public RadioMediaBean() {
    }

    /**
     * Copies id, title, description and duration through the base setters. It reads hearout as a
     * field rather than through a getter.
     */
    public RadioMediaBean(AlbumProgramBean bean) {
        itemType = "radio";
        setItemId(bean.getShow_id());
        setItemTitle(bean.getShow_name());
        setItemContent(bean.getShow_desc());
        setItemDuration(bean.getShow_duration());
        hearOut = bean.hearout;
        playUrl = bean.getPlay_url();
    }

    int hearOut;

    public int getHearOut() {
        return hearOut;
    }

    public void setHearOut(int hearOut) {
        this.hearOut = hearOut;
    }

    String playUrl;

    /**
     * Returns the URL encrypted only when it is non-empty and EncryptUtils reports encryption
     * enabled. If encryption throws, the error is logged and the raw URL is returned instead, so
     * no exception leaves this getter.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(playUrl) && EncryptUtils.isEncryptEnabled()) {
            try {
                return EncryptUtils.encrypt(playUrl);
            } catch (Exception e) {
                FlowLogger.error("RadioMediaBean", "encrypt " + e);
            }
        }
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }


    String from;

    /**
     * Stores the value both in the field and under the key "from" in the inherited extras bundle,
     * so both places stay in step.
     */
    public void setItemFrom(String from) {
        this.from = from;
        extras.putString("from", from);
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }

}
