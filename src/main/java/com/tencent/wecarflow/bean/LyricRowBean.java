/*
 * A mutable pair of a start time and one line of text; toString quotes the text for logs.
 */
package com.tencent.wecarflow.bean;

/**
 * One line of a song's lyric: its start time in milliseconds and its text.
 */
public class LyricRowBean {
    /**
     * A long, so large millisecond values fit; it defaults to 0 when unset.
     */
    private long time;

    private String text;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "LyricRowBean{time=" + time + ", text='" + text + "'}";
    }
}
