/*
 * Declares the lyric API: registering listeners for line changes, reading the current line
 * position and the lyric LiveData, and binding to or unbinding from the play list.
 */
package com.tencent.wecarflow.lyric.interfaces;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecar.base.AbstractApi;

public interface ILyricContract extends AbstractApi {

    void registerLyricChangeListener(LyricChangeListener listener);

    void unregisterLyricChangeListener(LyricChangeListener listener);

    int getCurrentLinePosition();

    /**
     * A raw MutableLiveData; the element type is not declared, so observers must cast the value
     * themselves.
     */
    MutableLiveData getLyric();

    void bindPlayList();

    void unbindPlayList();

    interface LyricChangeListener {
        /**
         * 歌词更新回调
         *
         * @param currentTime 位置
         * @param lyricLine   歌词
         * @param currentLine 第几句
         */
        void onLyricLineChanged(long currentTime, String lyricLine, int currentLine);
    }
}
