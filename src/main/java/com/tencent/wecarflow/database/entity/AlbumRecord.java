/*
 * Room entity for one row of the play_album_record table. A row is identified by album id and
 * album type together, so the same album id can be stored once for each type. Room reads and
 * writes the private fields through the public getters and setters, which copy values without any
 * checks.
 */
package com.tencent.wecarflow.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Because the key has two columns, storing a second record with the same id and the same type
 * collides with the first row, while the same id with a different type makes a separate row.
 */
@Entity(primaryKeys = { "album_id",
    "album_type" }, tableName = "play_album_record")
public class AlbumRecord
{

    @NonNull
    @ColumnInfo(name = "album_id")
    private String        albumId;

    @NonNull
    @ColumnInfo(name = "album_type")
    private String        albumType;

    // Not part of the key but still declared non-null, so a record needs album info before it is
    // stored.
    @NonNull
    @ColumnInfo(name = "album_info")
    private String        albumInfo;

    @ColumnInfo(name = "album_image")
    private String        albumImage;

    @ColumnInfo(name = "album_from")
    private String        albumFrom;

    @ColumnInfo(name = "source_info")
    private String        sourceInfo;

    @ColumnInfo(name = "item_id")
    private String itemId;

    @ColumnInfo(name = "player_type")
    private String playerType;

    // Room stores these booleans as integer columns holding 0 or 1, and a flag that was never set
    // reads as false.
    @ColumnInfo(name = "favor_status")
    private boolean favorStatus;

    @ColumnInfo(name = "forbid_favor")
    private boolean forbidFavor;

    // Reads as 0 until it is set.
    @ColumnInfo(name = "ui_type")
    private int uiType;

    public String getAlbumFrom ()
    {
        return albumFrom;
    }

    public String getAlbumId ()
    {
        return albumId;
    }

    public String getAlbumImage ()
    {
        return albumImage;
    }

    public String getAlbumInfo ()
    {
        return albumInfo;
    }

    public String getPlayerType ()
    {
        return playerType;
    }

    public String getAlbumType ()
    {
        return albumType;
    }

    // Uses a get prefix rather than is for this boolean; Room accepts either prefix when it
    // matches the getter to the favor_status field.
    public boolean getFavorStatus ()
    {
        return favorStatus;
    }

    public boolean getForbidFavor() {
        return forbidFavor;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public int getUiType() {
        return uiType;
    }

    public void setAlbumFrom (String albumFrom)
    {
        this.albumFrom = albumFrom;
    }

    public void setAlbumId (String albumId)
    {
        this.albumId = albumId;
    }

    public void setAlbumImage (String albumImage)
    {
        this.albumImage = albumImage;
    }

    public void setAlbumInfo (String albumInfo)
    {
        this.albumInfo = albumInfo;
    }

    public void setPlayerType (String playerType)
    {
        this.playerType = playerType;
    }

    public void setAlbumType (String albumType)
    {
        this.albumType = albumType;
    }

    public void setFavorStatus(boolean favorStatus) {
        this.favorStatus = favorStatus;
    }

    public void setForbidFavor(boolean forbidFavor) {
        this.forbidFavor = forbidFavor;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
