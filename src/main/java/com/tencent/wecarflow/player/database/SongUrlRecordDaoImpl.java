/*
 * Implements the three DAO operations against a RoomDatabase: insert goes through an
 * EntityInsertionAdapter built once in the constructor, deleteAll through a SharedSQLiteStatement
 * reused between calls, and query through a pooled RoomSQLiteQuery acquired per call. Each write
 * runs inside its own transaction, and each acquired statement or cursor is handed back in a
 * finally block so a failure does not leak it.
 */
package com.tencent.wecarflow.player.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

/**
 * SongUrlRecordDao over PlayerDatabase's play_song_url_record table, in the form Room's
 * generated code takes; the values go in as bound parameters.
 */
public class SongUrlRecordDaoImpl implements SongUrlRecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SongUrlRecordEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public SongUrlRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        // OR REPLACE here matches the REPLACE strategy declared on the DAO's insert, so a second
        // record for the same song id and quality overwrites the first.
        this.insertionAdapter = new EntityInsertionAdapter<SongUrlRecordEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `play_song_url_record`(`song_id`,`song_quality`,`song_cachedUrl`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SongUrlRecordEntity value) {
                // Bound with bindString and no null branch, unlike query's bindOrNull; the
                // entity's fields start as empty strings.
                stmt.bindString(1, value.getMusicId());
                stmt.bindString(2, value.getQuality());
                stmt.bindString(3, value.getUrl());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM play_song_url_record";
            }
        };
    }

    @Override
    public SongUrlRecordEntity query(String musicId, String quality) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM play_song_url_record WHERE song_id = ? AND song_quality = ? LIMIT 1", 2);
        // A null id or quality binds SQL NULL, and since NULL never equals a value in a
        // comparison, such a query finds no row and returns null.
        bindOrNull(statement, 1, musicId);
        bindOrNull(statement, 2, quality);
        Cursor cursor = database.query(statement);
        try {
            // An empty result returns null; the finally block still closes the cursor and releases
            // the statement.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SongUrlRecordEntity record = new SongUrlRecordEntity();
            // getColumnIndexOrThrow throws when a column is missing from the result instead of
            // reading index -1.
            record.setMusicId(cursor.getString(cursor.getColumnIndexOrThrow("song_id")));
            record.setQuality(cursor.getString(cursor.getColumnIndexOrThrow("song_quality")));
            record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("song_cachedUrl")));
            return record;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insert(SongUrlRecordEntity record) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released after endTransaction in the finally block,
        // so the shared statement is given back even when the delete fails.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    private static void bindOrNull(RoomSQLiteQuery statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
