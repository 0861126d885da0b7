/*
 * Response wrapper for FlowMusicInfo entries; dataList starts as an empty list, not null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowBatchedSongList extends FlowContentResponseBase {
    public List<FlowMusicInfo> dataList = new ArrayList<>();
}
