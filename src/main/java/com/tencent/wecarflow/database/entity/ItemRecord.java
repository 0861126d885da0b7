/*
 * Room entity for one row of the play_item_record table, keyed by item id alone, so each item id
 * maps to at most one row. A row holds the item's display data together with its playback position
 * and two status flags. An index on item_id is declared alongside the primary key. Room reaches
 * the private fields through the plain getters and setters, none of which check their input.
 */
package com.tencent.wecarflow.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "play_item_record", indices = @Index("item_id"))
public class ItemRecord
{
    /**
     * The only non-null field; every other string column may be stored as null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "item_id")
    private String itemId;

    @ColumnInfo(name = "item_type")
    private String itemType;

    @ColumnInfo(name = "container_id")
    private String containerId;

    @ColumnInfo(name = "item_title")
    private String itemTitle;

    @ColumnInfo(name = "item_author")
    private String itemAuthor;

    @ColumnInfo(name = "item_image_url")
    private String itemImageUrl;

    @ColumnInfo(name = "item_content")
    private String itemContent;

    /**
     * Stored exactly as given, with no unit conversion; a new record holds 0.
     */
    @ColumnInfo(name = "last_position")
    private long lastPosition;

    /**
     * The field names drop the is_ prefix that the columns carry; Room pairs them with
     * isCompleted/setCompleted and isCurrent/setCurrent, and both read false until set.
     */
    @ColumnInfo(name = "is_completed")
    private boolean completed;

    @ColumnInfo(name = "is_current")
    private boolean current;

    @ColumnInfo(name = "source_info")
    private String sourceInfo;

    @ColumnInfo(name = "extra_info")
    private String extraInfo;

    @ColumnInfo(name = "list_type")
    private String listType;

    public String getContainerId ()
    {
        return containerId;
    }

    public String getExtraInfo ()
    {
        return extraInfo;
    }

    public String getItemAuthor ()
    {
        return itemAuthor;
    }

    public String getItemContent ()
    {
        return itemContent;
    }

    public String getItemId ()
    {
        return itemId;
    }

    public String getItemImageUrl ()
    {
        return itemImageUrl;
    }

    public String getItemTitle ()
    {
        return itemTitle;
    }

    public String getItemType ()
    {
        return itemType;
    }

    public long getLastPosition ()
    {
        return lastPosition;
    }

    public String getListType ()
    {
        return listType;
    }

    public String getSourceInfo ()
    {
        return sourceInfo;
    }

    /**
     * Uses the is prefix that Room accepts for boolean getters.
     */
    public boolean isCompleted ()
    {
        return completed;
    }

    public boolean isCurrent ()
    {
        return current;
    }

    public void setCompleted (boolean completed)
    {
        this.completed = completed;
    }

    public void setContainerId (String containerId)
    {
        this.containerId = containerId;
    }

    public void setCurrent (boolean current)
    {
        this.current = current;
    }

    public void setExtraInfo (String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public void setItemAuthor (String itemAuthor)
    {
        this.itemAuthor = itemAuthor;
    }

    public void setItemContent (String itemContent)
    {
        this.itemContent = itemContent;
    }

    public void setItemId (String itemId)
    {
        this.itemId = itemId;
    }

    public void setItemImageUrl (String itemImageUrl)
    {
        this.itemImageUrl = itemImageUrl;
    }

    public void setItemTitle (String itemTitle)
    {
        this.itemTitle = itemTitle;
    }

    public void setItemType (String itemType)
    {
        this.itemType = itemType;
    }

    /**
     * Accepts any value, including negatives; nothing here compares it with the item's length.
     */
    public void setLastPosition (long lastPosition)
    {
        this.lastPosition = lastPosition;
    }

    public void setListType (String listType)
    {
        this.listType = listType;
    }

    public void setSourceInfo (String sourceInfo)
    {
        this.sourceInfo = sourceInfo;
    }
}
