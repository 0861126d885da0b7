/*
 * Copies the display fields of a media bean into a flat record. It derives a duration for books
 * and start and end minutes of the day for broadcast items. Index, item id and label are filled in
 * afterwards through setters.
 */
package com.tencent.wecarflow.launcherwidget;

import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;

public class MediaItemInfo {
    private String label;
    private final String title;
    private final String author;
    protected String type;
    private int index;
    private final String content;
    private final String imageUrl;
    private final boolean playDirect;
    private final long duration;
    private int startMinutes;
    private int endMinutes;
    private String itemId;


    public MediaItemInfo(BaseMediaBean bean) {
        this.author = bean.getItemAuthor();
        this.type = bean.getItemType();
        this.content = bean.getItemContent();
        this.imageUrl = bean.getItemImageUrl();
        this.playDirect = bean.isItemPlayDirect();
        this.title = bean.getItemTitle();
        if ("book".equals(bean.getItemType())) {
            BaseBookItemBean bookItemBean = (BaseBookItemBean) bean;
            // Items typed "book" must be BaseBookItemBean, or the cast throws. The duration is the
            // word count divided by 4.7 and cut toward zero; for example, 500 words give 106.
            this.duration = (long) (bookItemBean.getWordCount() / 4.7);
        } else {
            this.duration = bean.getItemDuration();

        }
        if (bean instanceof BroadcastMediaBean) {
            // Hours and minutes become minutes after midnight; for example, 7:30 gives 450. For
            // other beans, both values stay 0.
            this.startMinutes = ((BroadcastMediaBean) bean).getStartHour() * 60 + ((BroadcastMediaBean) bean).getStartMinute();
            this.endMinutes = ((BroadcastMediaBean) bean).getEndHour() * 60 + ((BroadcastMediaBean) bean).getEndMinute();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
