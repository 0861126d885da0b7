/*
 * Implements PlayerDatabase on top of Room's base class. It lazily creates the song URL record
 * DAO, empties the single table play_song_url_record, watches that table for change notices and
 * builds the SQLite open helper. The helper's delegate creates and drops the table and forwards
 * create and open events to the registered callbacks. After a migration it checks that the table
 * on disk matches the expected schema, and a mismatch stops the database from opening.
 */
package com.tencent.wecarflow.player.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PlayerDatabase_Impl extends PlayerDatabase {

    /**
     * volatile, so the unlocked first check in songUrlRecordDao only ever sees a fully built DAO
     * from another thread.
     */
    private volatile SongUrlRecordDao songUrlDao;

    @Override
    public SongUrlRecordDao songUrlRecordDao() {
        if (songUrlDao != null) {
            return songUrlDao;
        }
        // Double-checked locking: two threads that both saw null take turns here, and the second
        // finds the DAO already set, so only one instance is ever created.
        synchronized (this) {
            if (songUrlDao == null) {
                songUrlDao = new SongUrlRecordDaoImpl(this);
            }
            return songUrlDao;
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws here if this is called on the main thread, because the delete and the VACUUM
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `play_song_url_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file. The cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open, for example when this is called from within one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only play_song_url_record is observed, so invalidation notices fire only for writes to
        // that table.
        return new InvalidationTracker(this, "play_song_url_record");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // The composite key allows one row per pair of song id and quality, so a
                        // song can keep one cached URL for each quality. Inserting the same pair
                        // again conflicts on the key.
                        db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `play_song_url_record` (`song_id` TEXT NOT NULL, `song_quality` TEXT NOT NULL, `song_cachedUrl` TEXT NOT NULL, PRIMARY KEY(`song_id`, `song_quality`))");
                        // room_master_table stores the identity hash that Room compares on open to
                        // detect a schema change.
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2c493f96075024c9ebbf5ea2254ae6a8\")");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("DROP TABLE IF EXISTS `play_song_url_record`");
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase db) {
                        // mCallbacks holds the callbacks added through the builder, including the
                        // one from PlayerDatabase.createDatabase that posts the ready flag.
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // The open database is stored before the invalidation tracker is set up
                        // and the onOpen callbacks run, so both can use it.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    protected void validateMigration(SupportSQLiteDatabase db) {
                        final HashMap<String, TableInfo.Column> _columnsPlaySongUrlRecord = new HashMap<String, TableInfo.Column>(3);
                        // The last argument is the column's position in the primary key (1 and 2),
                        // and 0 marks a column outside it. All three columns are TEXT and not
                        // null, as in the CREATE statement.
                        _columnsPlaySongUrlRecord.put("song_id", new TableInfo.Column("song_id", "TEXT", true, 1));
                        _columnsPlaySongUrlRecord.put("song_quality", new TableInfo.Column("song_quality", "TEXT", true, 2));
                        _columnsPlaySongUrlRecord.put("song_cachedUrl", new TableInfo.Column("song_cachedUrl", "TEXT", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaySongUrlRecord = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesPlaySongUrlRecord = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoPlaySongUrlRecord = new TableInfo("play_song_url_record", _columnsPlaySongUrlRecord, _foreignKeysPlaySongUrlRecord, _indicesPlaySongUrlRecord);
                        final TableInfo _existingPlaySongUrlRecord = TableInfo.read(db, "play_song_url_record");
                        // Any difference, such as a missing column, another type, another
                        // nullability or another key order, aborts the open and puts both schemas
                        // in the message.
                        if (!_infoPlaySongUrlRecord.equals(_existingPlaySongUrlRecord)) {
                            throw new IllegalStateException("Migration didn't properly handle play_song_url_record(com.tencent.wecarflow.player.database.SongUrlRecordEntity).\n"
                                    + " Expected:\n" + _infoPlaySongUrlRecord + "\n"
                                    + " Found:\n" + _existingPlaySongUrlRecord);
                        }
                    }
                }, "2c493f96075024c9ebbf5ea2254ae6a8", "626e878f2d340dd29ed7e50ef4646800");
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        final SupportSQLiteOpenHelper.Configuration _config = builder.build();
        // The real SQLite helper comes from the configured factory. The RoomOpenHelper is its
        // callback, so creation, migration and validation all run through the delegate above.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_config);
        return _helper;
    }
}
