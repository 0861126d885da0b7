/*
 * Album entry for hi-fi content: its id and title, a main cover plus a separate calendar-page
 * cover, a subtitle, and a list of singer names.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

import java.util.List;

public class FlowHiFiContentAlbumInfo extends FlowContentDataBase {

    /**
     * 专辑ID
     */
    public FlowContentID id;

    /**
     * 专辑名字
     */
    public String title;

    /**
     * 专辑封面
     */
    public String cover;

    /**
     * 专辑日历页封面
     */
    public String coverDay;

    public String subTitle;

    public List<String> singers;
}
