/*
 * Room DAO for the song URL cache table, keyed by song id and quality; SongUrlRecordDaoImpl
 * implements it by hand.
 */
package com.tencent.wecarflow.player.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

/**
 * Reads and writes the cached song URL records.
 */
@Dao
public interface SongUrlRecordDao {
    /**
     * Both key columns plus LIMIT 1 give at most one row; the result is null when none matches.
     */
    @Query("SELECT * FROM play_song_url_record WHERE song_id = :musicId AND song_quality = :quality LIMIT 1")
    SongUrlRecordEntity query(String musicId, String quality);

    /**
     * REPLACE overwrites the existing row that has the same song id and quality.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SongUrlRecordEntity record);

    @Query("DELETE FROM play_song_url_record")
    void deleteAll();
}
