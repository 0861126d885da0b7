/*
 * Mutable push event for account-link QR codes: a message plus an integer id compared against
 * three constants. The constants are scan, link and unlink, which line up with the three
 * LinkQrCodeCallBack methods.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

/**
 * 用户扫二维码推送事件
 */
@Keep
public class LinkQrCodePushEvent {
    /**
     * Defaults to 0, outside the three ids.
     */
    private int eventId;
    private String eventMsg;

    /**
     * 用户扫码成功
     */
    public static final int EVENT_SCAN_SUCCESS_ID = 1;

    /**
     * 用户登录成功
     */
    public static final int EVENT_LINK_SUCCESS_ID = 2;

    /**
     * 用户取消连接
     */
    public static final int EVENT_UN_LINK_SUCCESS_ID = 3;

    public int getEventId() {
        return eventId;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }
}
