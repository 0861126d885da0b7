/*
 * Carries the lyric rows for one song plus an error code. The STATE_ constants give the codes:
 * success 0, loading 1, failed 2.
 */
package com.tencent.wecarflow.bean;

import java.util.List;

/**
 * 功能描述 请求的结果
 * <p>
 */
public class LyricRowListBean {
    private String              songId;
    private int        errCode;

    private List<LyricRowBean> lyricRows;
    /**
     * errCode is never initialised, so it starts at 0, the same value as STATE_SUCCESS, until
     * setErrCodeLyric is called.
     */
    public static final int STATE_SUCCESS = 0;
    //默认数据，表示正在加载中。。。。
    public static final int STATE_LOADING = 1;

    //请求失败
    public static final int STATE_FAILED = 2;

    public int getErrCodeLyricRowListBean() {
        return errCode;
    }

    public List<LyricRowBean> getLyricRows() {
        return lyricRows;
    }

    public String getSongId() {
        return songId;
    }

    public void setErrCodeLyric(int errCode) {
        this.errCode = errCode;
    }

    public void setLyricRows(List<LyricRowBean> lyricRows) {
        this.lyricRows = lyricRows;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    @Override
    public String toString() {
        // Logs only the row count, or null when no list is set. It then appends Object.toString,
        // the class name and hash, because the class extends nothing.
        return "LyricRowListBean{" +
                "songId='" + songId + '\'' +
                ", lyricRows=" + (lyricRows == null ? null : lyricRows.size()) +
                ", errCode=" + errCode +
                '}'+super.toString();
    }
}
