/*
 * Contract for a lyric widget: callers hand it lyric rows or an empty-state tip, move the current
 * line by index, adjust text size, colors, spacing and alignment, and receive a time and line text
 * when a line is chosen.
 */
package com.tencent.wecarflow.ui.widget.lyric;

import androidx.annotation.ColorInt;

import com.tencent.wecarflow.bean.LyricRowBean;

import java.util.List;

public interface LyricDisplay {

    void setLyrics(List<LyricRowBean> lyrics, String emptyTip);

    void setCurrentPosition(int position);

    /**
     * Lets callers queue work onto the widget's UI thread, as View.post does.
     */
    boolean post(Runnable action);

    /*设置歌词对齐方式*/
    void setLyricAlignment(String LyricAlignment);

    /*设置歌词文字大小*/
    void setLrcTextSize(float size);

    /*设置当前播放歌词文字大小*/
    void setCurrentLrcTextSize(float size);

    /*设置歌词普通颜色*/
    void setNormalColor(@ColorInt int textColor);

    /*设置歌词行间距*/
    void setLrcLineSpaceHeight(float size);

    /*设置播放位置点击监听*/
    void setOnPlayIndicatorLineListener(PlayIndicatorLineListener playIndicatorLineListener);

    /*设置当前播放位置颜色*/
    void setCurrentPlayLineColor(@ColorInt int color);

    /**
     * Called with the chosen line's time and text when the user picks a line.
     */
    interface PlayIndicatorLineListener {
        void onPlayLine(long time, String name);
    }
}
