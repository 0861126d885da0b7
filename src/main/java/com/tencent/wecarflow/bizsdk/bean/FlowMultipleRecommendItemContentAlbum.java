/*
 * Describes an album shown inside a recommendation item: its content ID, title, subtitle, cover
 * and an update time.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowMultipleRecommendItemContentAlbum extends FlowContentDataBase {
    public FlowContentID id;

    public String title;

    public String subTitle;

    public String cover;

    public long updateTime;
}
