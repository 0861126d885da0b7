/*
 * Voice search result for music, carrying an album's info and a list of songs.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.List;

public class FlowVoiceSearchMusicResult extends FlowVoiceSearchResult {

    public FlowMusicAlbumInfo musicAlbumInfo;

    public List<FlowMusicInfo> musicList;
}
