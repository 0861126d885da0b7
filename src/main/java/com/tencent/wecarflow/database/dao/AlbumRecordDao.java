/*
 * Declares the queries on the play_album_record table. They insert one AlbumRecord, look up a
 * single record by album type or by album id plus type, and delete every row while returning how
 * many were removed.
 */
package com.tencent.wecarflow.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.tencent.wecarflow.database.entity.AlbumRecord;

@Dao
public abstract class AlbumRecordDao {

    @Insert
    public abstract void insert(AlbumRecord record);

    @Query("SELECT * FROM play_album_record WHERE "
            + "album_type = :albumType")
    public abstract AlbumRecord findByType(String albumType);

    @Query("SELECT * FROM play_album_record WHERE "
            + "album_id = :albumId AND album_type = :albumType")
    public abstract AlbumRecord findByIdAndType(String albumId, String albumType);

    @Query("DELETE FROM play_album_record")
    public abstract int deleteAll();
}
