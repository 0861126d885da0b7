/*
 * Carries one page of an album's songs together with the album metadata, the offset and the total
 * count.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicAlbum extends FlowContentResponseBase {
    public FlowMusicAlbumInfo musicAlbumInfo;

    public int offset;

    public int total;

    /**
     * Starts empty; isListEmpty treats a null list the same as an empty one.
     */
    public List<FlowMusicInfo> musicList = new ArrayList<>();

    public boolean isListEmpty() {
        return (musicList == null || musicList.isEmpty());
    }
}
