/*
 * Mutable holder for a delete-account QR push event: an integer id, compared against the constants
 * below, and a message.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

/**
 * 用户扫二维码推送事件
 */
@Keep
public class DeleteUserQrCodePushEvent {
    /**
     * Defaults to 0, which matches neither EVENT_SCAN_SUCCESS_ID nor EVENT_DELETE_SUCCESS_ID until
     * it is set.
     */
    private int eventId;
    private String eventMsg;

    /**
     * 用户扫码成功
     */
    public static final int EVENT_SCAN_SUCCESS_ID = 1;

    /**
     * 删除用户成功
     */
    public static final int EVENT_DELETE_SUCCESS_ID = 2;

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
