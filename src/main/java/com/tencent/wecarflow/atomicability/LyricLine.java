/*
 * Gson-mapped lyric position: the current time, the text of the current line and that line's
 * number.
 */
package com.tencent.wecarflow.atomicability;

import com.google.gson.annotations.SerializedName;

public class LyricLine {

    /**
     * 当前时间
     */
    @SerializedName("current")
    public long current;

    /**
     * 当前行歌词
     */
    @SerializedName("lyric")
    public String lyric;

    /**
     * 第几行
     */
    @SerializedName("lineNumber")
    public int lineNumber;

    @Override
    public String toString() {
        // Prints every field, but under m-prefixed labels that differ from the JSON keys used by
        // Gson.
        return "LyricLine{" +
                "mCurrent=" + current +
                ", mLyric='" + lyric + '\'' +
                ", mLineNumber=" + lineNumber +
                '}';
    }
}
