/*
 * Names the bubble positions and their integer codes, which correspond to IqtMessage location
 * values; the codes are not contiguous.
 */
package com.tencent.wecarflow.bubble;

public enum IqtMessageLocation {
    NONE(0),    //空气泡位置
    AVATAR(1), //个人中心缩略气泡
    MINIBAR_SUBSCRIBE(11), //小卡片
    MINIBAR_WHOLE(12); //展屏卡片

    private int value;

    IqtMessageLocation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
