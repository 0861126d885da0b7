/*
 * Pairs each scene playback outcome with a numeric code and a message; 102 and 103 share one
 * message, so only the code tells them apart.
 */
package com.tencent.wecarflow.launcherwidget;

public enum SceneResultCode {
    SUCCESS(100, "播放成功"),
    FAILED_SAME_LIST(101, "当前歌单正在播放"),
    FAILED_LIST_LOAD(102, "场景歌单歌曲加载失败"),
    FAILED_SONG_LOAD(103, "场景歌单歌曲加载失败"),
    FAILED_LIST_NONE(104, "无历史播放场景"),;

    private final int code;
    private final String msg;

    SceneResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
