/*
 * Radio program media item that is created empty or from an AlbumProgramBean and holds a play URL,
 * an origin and a hear-out value. The URL is encrypted when read if encryption is enabled, and the
 * item always reports itself as directly playable.
 */
package com.tencent.wecarflow.net.network.bean;



import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import android.text.TextUtils;

import com.tencent.wecarflow.utils.EncryptUtils;
import com.tencent.wecarflow.utils.LogUtil;

public class RadioMediaBean extends BaseMediaBean {
    public RadioMediaBean() {

    }

    String from;
    String playUrl;
    int hearOut;

    public int getHearOut() {
        return hearOut;
    }

    /**
     * Encryption happens on each read and not on store, so the field keeps the plain URL. If
     * encryption throws, the plain URL is returned; a null or empty URL is returned unchanged.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(playUrl)) {
            if (EncryptUtils.isEncryptEnabled()) {
                try {
                    return EncryptUtils.encrypt(playUrl);
                } catch (Exception e) {
                    LogUtil.error("RadioMediaBean", "encrypt " + e);
                    return playUrl;
                }
            }
            return playUrl;
        }
        return playUrl;
    }

    public void setHearOut(int hearOut) {
        this.hearOut = hearOut;
    }

    /**
     * The from field and the extras entry match only when set through this method; the
     * AlbumProgramBean constructor sets neither.
     */
    public void setItemFrom(String itemFrom) {
        this.from = itemFrom;
        extras.putString("from", itemFrom);
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Id, title, content and duration are set through setters, so any base-class handling applies,
     * while hearOut and playUrl are assigned directly.
     */
    public RadioMediaBean(AlbumProgramBean bean) {
        this.itemType = "radio";
        setItemId(bean.getShowId());
        setItemTitle(bean.getShowName());
        setItemContent(bean.getShowDesc());
        setItemDuration(bean.getShowDuration());
        this.hearOut = bean.getHearoutAlbumProgramBean();
        this.playUrl = bean.getPlayUrl();
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }
}
