/*
 * Mutable holder of one item's fields, each behind a plain getter and setter, plus an extras
 * Bundle that starts empty. The Bundle is handed out and taken in by reference, so whoever holds
 * it shares it with this item. setLastPosition stores the resume point there and first recreates
 * the Bundle if setExtras left it null.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Bundle;

/**
 * The player side's copy of a media item: the play list (playback2.PlayList) holds these, and the
 * play controller reads the play URL, total length and the extras (last_position, quality, song
 * URLs) from it. PlayProxy builds one from a BaseMediaBean.
 */
public class MediaBean {
    private String itemId;
    private String itemType;
    private String mixedItemType;
    private String itemTitle;
    private String itemAuthor;
    private String itemContainerId;
    private String itemContainerTitle;
    private String itemContent;
    private String itemImageUrl;
    private String itemUrl;
    private int itemIndex;
    /**
     * Kept as an int but read only through isItemPlayDirect.
     */
    private int itemPlayDirect;
    private long itemTotal;
    private String sourceInfo;
    private String listeningType;
    /**
     * Starts empty, so getExtras is non-null until setExtras is given null.
     */
    private Bundle extras = new Bundle();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getMixedItemType() {
        return mixedItemType;
    }

    public void setMixedItemType(String mixedItemType) {
        this.mixedItemType = mixedItemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemAuthor() {
        return itemAuthor;
    }

    public void setItemAuthor(String itemAuthor) {
        this.itemAuthor = itemAuthor;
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

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public boolean isItemPlayDirect() {
        // Only 1 counts as true; 0, 2 or any other value reads as false, and the raw int has no
        // getter.
        return itemPlayDirect == 1;
    }

    public void setItemPlayDirect(int itemPlayDirect) {
        this.itemPlayDirect = itemPlayDirect;
    }

    public long getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(long itemTotal) {
        this.itemTotal = itemTotal;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public String getListeningType() {
        return listeningType;
    }

    public void setListeningType(String listeningType) {
        this.listeningType = listeningType;
    }

    public Bundle getExtras() {
        // Returns the live Bundle, not a copy, so a caller's puts change this item's extras.
        return extras;
    }

    public void setExtras(Bundle extras) {
        // Keeps the given Bundle itself, and null is accepted.
        this.extras = extras;
    }

    /** Keeps the resume point in the extras, where the play controller reads it. */
    public void setLastPosition(long lastPosition) {
        // Covers a null left by setExtras(null). The new Bundle starts empty, so no earlier extras
        // survive.
        if (extras == null) {
            extras = new Bundle();
        }
        // A later call overwrites the key; setting 30000 and then 45000 leaves 45000.
        extras.putLong("last_position", lastPosition);
    }
}
