/*
 * Describes a music album: its ID, mixed type, title, cover, update time, favourite state and
 * service ID.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowMusicAlbumInfo extends FlowContentDataBase {
    public FlowContentID id;

    public String mixedType;

    public String title;

    public String cover;

    public long updateTime;

    public boolean isFavorAllowed;

    public boolean isFavored;

    public int serviceId;

}
