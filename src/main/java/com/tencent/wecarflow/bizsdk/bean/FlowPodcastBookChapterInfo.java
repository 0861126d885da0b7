/*
 * Audiobook chapter presented through the media-info interface. It stores no duration, so the
 * getter estimates one from the word count, and the subtitle is always null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowPodcastBookChapterInfo extends FlowMediaBasicInfo {
    public FlowContentID id;
    public int index;
    public long lastPosition;
    public String title;
    public int wordCount;
    public String cover = "";

    @Override
    public String getCover() {
        return cover;
    }

    // 按字数估算时长
    @Override
    public long getDuration() {
        // Divides the word count by 4.7 and truncates toward zero: 100 words gives 21.27, which
        // becomes 21, and 4 words gives 0.
        return (long) (((double) wordCount) / 4.7);
    }

    @Override
    public FlowContentID getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getType() {
        return "book";
    }

}
