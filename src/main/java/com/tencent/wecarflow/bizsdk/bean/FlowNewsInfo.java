/*
 * News item presented through the shared media-info interface. Each getter returns its own field,
 * the news source serves as the subtitle, and the type is fixed to "news".
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowNewsInfo extends FlowMediaBasicInfo {
    public long duration;
    public FlowContentID id;
    public String newsFrom;
    public String title;
    public String cover;
    public String pubTime;

    @Override
    public String getCover() {
        return this.cover;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public FlowContentID getId() {
        return this.id;
    }

    @Override
    public String getSubTitle() {
        return this.newsFrom;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * This constant tag lets generic media code tell news items apart from the "radio" and "book"
     * entries.
     */
    @Override
    public String getType() {
        return "news";
    }
}
