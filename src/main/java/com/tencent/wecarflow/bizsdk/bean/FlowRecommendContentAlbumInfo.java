/*
 * Data for a recommended album card. It holds display text, tags, favourite state, a display time
 * window and the fields that describe where the card jumps.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

import java.util.List;

public class FlowRecommendContentAlbumInfo extends FlowContentDataBase {
    public String category;
    public String cover;
    /**
     * Together with displayStartTime, this field bounds the window in which the card is displayed.
     */
    public long displayEndTime; //展示结束时间
    public long displayStartTime; //展示开始时间
    public String displayType; //展示类型
    public boolean favorStatus; //收藏状态
    public boolean canFavor;
    public FlowContentID id;
    public String label; //专辑标签文案
    public String jumpContentId;
    public String jumpType;
    public boolean jumped;
    public List<String> singers;
    public String subTitle; //副标题
    public String tags;
    public String title;
}
