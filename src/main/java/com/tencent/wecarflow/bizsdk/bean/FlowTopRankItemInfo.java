/*
 * Pairs a ranking's basic info with its song list; songList starts null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.List;

public class FlowTopRankItemInfo {
    public FlowTopRank basicInfo;
    public List<FlowMusicInfo> songList;
}
