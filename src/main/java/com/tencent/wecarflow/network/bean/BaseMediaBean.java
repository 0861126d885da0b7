/*
 * Common model for playable media items, with the type strings song, radio, broadcast, book and
 * news. Identity and display data live in typed fields. Optional per-type data goes into the
 * extras Bundle under the KEY_ constants, as BaseBookItemBean does for offset and sync key.
 * getExtras rebuilds the Bundle when it is null, so callers writing extras need no null check.
 * Subclasses override getItemType and the over flag; here isItemOver returns false and setItemOver
 * does nothing.
 */
package com.tencent.wecarflow.network.bean;

import android.os.Bundle;
import android.support.annotation.NonNull;

public class BaseMediaBean {
    public static final String TYPE_SONG = "song";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_NEWS = "news";

    /**
     * The KEY_ constants are Bundle keys for values kept in extras rather than in fields.
     */
    public static final String KEY_BOOK_OFFSET = "offset";
    public static final String KEY_BOOK_SYNC = "synckey";
    public static final String KEY_FROM = "from";
    public static final String KEY_UNPLAYABLE_CODE = "unplayable_code";
    public static final String KEY_UNPLAYABLE_MSG = "unplayable_msg";
    public static final String KEY_DEFAULT = "song_play_url";
    public static final String KEY_STANDARD = "song_play_url_standard";
    public static final String KEY_HQ = "song_play_url_hq";
    public static final String KEY_SQ = "song_play_url_sq";
    public static final String KYE_PUBLISH_TIME = "publishTime";
    public static final String KEY_HOT = "hot";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_START_HOUR = "start_hour";
    public static final String KEY_END_HOUR = "end_hour";
    public static final String KEY_START_MINUTE = "start_minute";
    public static final String KEY_END_MINUTE = "end_minute";

    public static final String FROM_KOUDAI = "koudai";
    public static final String VALUE_XIMALAYA = "ximalaya";
    /**
     * Created with the object; setExtras can replace it or set it to null.
     */
    protected Bundle extras = new Bundle();

    protected String itemId;
    protected String itemTitle;
    protected String itemType;
    protected String itemAuthor;
    protected String itemContainerId;
    protected int itemIndex;
    /**
     * Raw value; isItemPlayDirect treats only 1 as true.
     */
    protected int itemPlayDirect;
    protected String itemContainerTitle;
    protected String itemImageUrl;
    protected String itemContent;
    protected long lastPosition;
    protected boolean isUseTryUrl;
    private long itemDuration;
    /**
     * Named after the response key, unlike the camel-case item fields.
     */
    private String source_info;
    // 是否已读
    private boolean itemRead;

    // nextuid 字段
    private int itemNextUid;

    public String getSource_info() {
        return source_info;
    }

    public void setSource_info(String mSourceInfo) {
        this.source_info = mSourceInfo;
    }

    public boolean isItemRead() {
        return itemRead;
    }

    public void setItemRead(boolean itemRead) {
        this.itemRead = itemRead;
    }

    public int getItemNextUid() {
        return itemNextUid;
    }

    public void setItemNextUid(int itemNextUid) {
        this.itemNextUid = itemNextUid;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String content) {
        this.itemContent = content;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public void setItemImageUrl(String imageUrl) {
        this.itemImageUrl = imageUrl;
    }

    public void setItemType(String type) {
        this.itemType = type;
    }

    public void setItemTitle(String title) {
        this.itemTitle = title;
    }

    public void setItemAuthor(String author) {
        this.itemAuthor = author;
    }

    public void setItemId(String id) {
        this.itemId = id;
    }

    public void setItemIndex(int index) {
        this.itemIndex = index;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemAuthor() {
        return itemAuthor;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public boolean isItemOver() {
        // Base items never report over. The flag means something only in subclasses that override
        // both methods.
        return false;
    }

    public void setItemOver(boolean isOver) {

    }

    public boolean isItemPlayDirect() {
        // Any value other than 1, including 0 and 2, reads as false.
        return itemPlayDirect == 1;
    }

    public void setItemPlayDirect(int playDirect) {
        this.itemPlayDirect = playDirect;
    }

    public String getItemContainerId() {
        return itemContainerId;
    }

    public void setItemContainerId(String itemContainerId) {
        this.itemContainerId = itemContainerId;
    }

    public String getItemContainerTitle() {
        return itemContainerTitle;
    }

    public void setItemContainerTitle(String itemContainerTitle) {
        this.itemContainerTitle = itemContainerTitle;
    }

    public Bundle getExtras() {
        // Covers a prior setExtras(null), so this never returns null.
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public void setExtras(Bundle extras) {
        // Keeps the caller's Bundle object itself, so later changes through either reference are
        // shared.
        this.extras = extras;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isUseTryUrl() {
        return isUseTryUrl;
    }

    public void setUseTryUrl(boolean useTryUrl) {
        isUseTryUrl = useTryUrl;
    }

    public long getItemDuration() {
        return itemDuration;
    }

    public void setItemDuration(long duration) {
        this.itemDuration = duration;
    }

    @Override
    @NonNull
    public String toString() {
        // Shows only type, id, title, author and container id, the last labelled album; extras,
        // duration and position are left out.
        return "BaseMediaBean{" + "type: " + itemType + ", id: " + itemId + ", name: " + itemTitle
                + ", author: " + itemAuthor + ", album: " + itemContainerId + "}";
    }
}
