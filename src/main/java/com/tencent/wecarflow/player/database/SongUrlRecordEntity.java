/*
 * Room entity whose composite primary key is song id plus quality, so one song may hold one URL
 * per quality: rows (s1, q1) and (s1, q2) coexist, while inserting (s1, q1) again replaces the
 * first row.
 */
package com.tencent.wecarflow.player.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * One row of play_song_url_record: the URL a song was cached under, per song id and quality.
 */
@Entity(tableName = "play_song_url_record", primaryKeys = {"song_id", "song_quality"})
public class SongUrlRecordEntity {
    @NonNull
    @ColumnInfo(name = "song_id")
    private String musicId = "";

    @NonNull
    @ColumnInfo(name = "song_quality")
    private String quality = "";

    @NonNull
    @ColumnInfo(name = "song_cachedUrl")
    private String url = "";

    @NonNull
    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(@NonNull String musicId) {
        this.musicId = musicId;
    }

    @NonNull
    public String getQuality() {
        return quality;
    }

    public void setQuality(@NonNull String quality) {
        this.quality = quality;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }
}
