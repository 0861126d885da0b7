/*
 * Returns true only when the play list has a current media item whose item type is "music"; with
 * no current item it returns false.
 */
package com.tencent.wecarflow.utils;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.playback2.PlayListManager;

/**
 * 检测是否是音乐模式
 */
public class MusicPlayingChecker {
    public static boolean isMusicPlaying() {
        BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
        if (bean != null && "music".equals(bean.getItemType())) {
            return true;
        }
        return false;
    }
}
