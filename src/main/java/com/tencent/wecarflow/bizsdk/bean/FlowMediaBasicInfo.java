/*
 * Base for playable items that requires title, subtitle, id, cover, duration and type getters. The
 * meta bytes are transient, so Gson skips them in both directions and callers must set them by
 * hand.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public abstract class FlowMediaBasicInfo extends FlowContentDataBase {
    // json 序列化时，不包含 meta，需要的时候，设置
    public transient byte[] meta;

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract FlowContentID getId();

    public abstract String getCover();

    public abstract long getDuration();

    public abstract String getType();
}
