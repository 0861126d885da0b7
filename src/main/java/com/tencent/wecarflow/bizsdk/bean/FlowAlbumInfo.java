/*
 * Album or playlist entry built on FlowContentDataBase. playable defaults to true, and desc and
 * unplayableMsg default to empty strings.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowAlbumInfo extends FlowContentDataBase{
    public FlowContentID id;
    public String cover; // icon URL
    public String title;
    public String desc = "";
    public boolean playable = true; //歌单是否可播放
    public String unplayableMsg = ""; //不可播放时显示的tips
}
