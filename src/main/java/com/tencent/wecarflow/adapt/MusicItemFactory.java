/*
 * Wraps a FlowMusicInfo in a MusicItemData and derives its isExplicit flag.
 */
package com.tencent.wecarflow.adapt;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.newui.widget.MusicItemData;

public class MusicItemFactory {
    public static MusicItemData fromMusicInfo(FlowMusicInfo itemBean) {
        MusicItemData data = new MusicItemData();
        data.musicInfo = itemBean;
        boolean isExplicit;
        // isExplicit is true only when the track is neither playable nor try-playable and its
        // unPlayableCode is not 2.
        if (itemBean.isPlayable() ||
                (itemBean.isTryPlayable || itemBean.unPlayableCode == 2))
            isExplicit = false;
        else isExplicit = true;
        data.isExplicit = isExplicit;

        return data;
    }
}
