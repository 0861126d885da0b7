/*
 * Holds one item of a mixed flow for a history update, together with the flow it belongs to. The
 * flow is named by mixed_id and mixed_type; the item has its own id, type, title, author and total
 * time. Setters only, so the private fields are read by reflection or serialization.
 */
package com.tencent.wecarflow.bean;

/**
 * An item of a mixed flow to add to the play history, with the flow it belongs to.
 */
public class UpdateMixedFlowMusicHistoryitemBean {
    private String mixed_id;
    private String mixed_type;
    private String item_id;
    private String item_type;
    private String item_title;
    private String item_author;
    private long item_total_time;
    /**
     * Unlike the other history beans, the start time here is a long, not a string.
     */
    private long start_time;

    public void setMixedId(String mixedId) {
        this.mixed_id = mixedId;
    }

    public void setMixedType(String mixedType) {
        this.mixed_type = mixedType;
    }

    public void setItemId(String itemId) {
        this.item_id = itemId;
    }

    public void setItemType(String itemType) {
        this.item_type = itemType;
    }

    public void setItemTitle(String itemTitle) {
        this.item_title = itemTitle;
    }

    public void setItemAuthor(String itemAuthor) {
        this.item_author = itemAuthor;
    }

    public void setItemTotalTime(long itemTotalTime) {
        this.item_total_time = itemTotalTime;
    }

    public void setStartTime(long startTime) {
        this.start_time = startTime;
    }
}
