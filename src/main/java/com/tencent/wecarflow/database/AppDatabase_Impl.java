/*
 * Concrete Room database that supplies the SQL schema, the open-time checks and the DAO instances
 * for the two record tables. createOpenHelper wraps a RoomOpenHelper delegate that creates the
 * tables in a fresh file, forwards create and open events to registered callbacks, and compares
 * the live schema with the expected columns, keys and indices. The DAO getters build each DAO once
 * per database and share it across threads. clearAllTables empties both tables in one transaction
 * and then compacts the file.
 */
package com.tencent.wecarflow.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.wecarflow.database.dao.AlbumRecordDao;
import com.tencent.wecarflow.database.dao.AlbumRecordDaoImpl;
import com.tencent.wecarflow.database.dao.PlayItemRecordDao;
import com.tencent.wecarflow.database.dao.PlayItemRecordDao2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a DAO published inside the synchronized block is seen fully built by threads
  // that read it on the unlocked fast path.
  private volatile PlayItemRecordDao _playItemDao;

  private volatile AlbumRecordDao _albumRecordDao;

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, because the method does blocking writes and a VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either throws, setTransactionSuccessful is never
      // reached and both tables keep their rows.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `play_item_record`");
      _db.execSQL("DELETE FROM `play_album_record`");
      super.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is closed even when a delete throws; without a
      // successful mark it rolls back.
      super.endTransaction();
      // Checkpoints the write-ahead log into the main file first, so the VACUUM that follows
      // rebuilds a file that holds all committed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped when this connection is
      // still within an outer one, for example when clearAllTables is called inside another
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches both tables, with no shadow tables or views, so writes to either table notify
    // observers registered on that table name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "play_item_record","play_album_record");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 8 here has to equal the @Database version on the parent class.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Runs only for a new file. It creates both tables in their current shape, the item_id
      // index, and the master-table row that stores the identity hash checked on later opens.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `play_item_record` (`item_id` TEXT NOT NULL, `item_type` TEXT, `container_id` TEXT, `item_title` TEXT, `item_author` TEXT, `item_image_url` TEXT, `item_content` TEXT, `last_position` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, `is_current` INTEGER NOT NULL, `source_info` TEXT, `extra_info` TEXT, `list_type` TEXT, PRIMARY KEY(`item_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_play_item_record_item_id` ON `play_item_record` (`item_id`)");
        // Album rows are keyed by the pair album_id and album_type, so the same id can appear once
        // for each type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `play_album_record` (`album_id` TEXT NOT NULL, `album_type` TEXT NOT NULL, `album_info` TEXT NOT NULL, `album_image` TEXT, `album_from` TEXT, `source_info` TEXT, `item_id` TEXT, `player_type` TEXT, `favor_status` INTEGER NOT NULL, `forbid_favor` INTEGER NOT NULL, `ui_type` INTEGER NOT NULL, PRIMARY KEY(`album_id`, `album_type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash argument to
        // RoomOpenHelper below, and Room rejects a file whose stored identity does not match it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd62974b701254eec9a9d2ca6424421ed')");
      }

      // Drops both record tables and then calls onDestructiveMigration on each callback;
      // room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `play_item_record`");
        _db.execSQL("DROP TABLE IF EXISTS `play_album_record`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards the creation event to registered callbacks, including the one added in
      // buildDatabase that posts the initialized flag.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set before callbacks run, so a callback that
      // reads or writes already has a live database whose changes are tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrations alter tables; createAllTables
        // declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table, compares it with what TableInfo.read finds in the
      // file, and stops at the first mismatch with a message showing both. Column arguments are
      // name, SQL type, NOT NULL, position in the primary key (0 if not part of it), default and
      // origin. Example: a file missing play_album_record.ui_type reads back ten columns against
      // the eleven expected, equals fails, and the result is marked invalid.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlayItemRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsPlayItemRecord.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("item_type", new TableInfo.Column("item_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("container_id", new TableInfo.Column("container_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("item_title", new TableInfo.Column("item_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("item_author", new TableInfo.Column("item_author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("item_image_url", new TableInfo.Column("item_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("item_content", new TableInfo.Column("item_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("last_position", new TableInfo.Column("last_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("is_current", new TableInfo.Column("is_current", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("source_info", new TableInfo.Column("source_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("extra_info", new TableInfo.Column("extra_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayItemRecord.put("list_type", new TableInfo.Column("list_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayItemRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayItemRecord = new HashSet<TableInfo.Index>(1);
        // The existing table must also carry this non-unique ascending index on item_id, or the
        // comparison fails even when every column matches.
        _indicesPlayItemRecord.add(new TableInfo.Index("index_play_item_record_item_id", false, Arrays.asList("item_id"), Arrays.asList("ASC")));
        final TableInfo _infoPlayItemRecord = new TableInfo("play_item_record", _columnsPlayItemRecord, _foreignKeysPlayItemRecord, _indicesPlayItemRecord);
        final TableInfo _existingPlayItemRecord = TableInfo.read(_db, "play_item_record");
        if (! _infoPlayItemRecord.equals(_existingPlayItemRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "play_item_record(com.tencent.wecarflow.database.entity.PlayRecordEntity).\n"
                  + " Expected:\n" + _infoPlayItemRecord + "\n"
                  + " Found:\n" + _existingPlayItemRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayAlbumRecord = new HashMap<String, TableInfo.Column>(11);
        _columnsPlayAlbumRecord.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 makes album_type the second column of the composite primary key, after
        // album_id.
        _columnsPlayAlbumRecord.put("album_type", new TableInfo.Column("album_type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("album_info", new TableInfo.Column("album_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("album_image", new TableInfo.Column("album_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("album_from", new TableInfo.Column("album_from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("source_info", new TableInfo.Column("source_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("player_type", new TableInfo.Column("player_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("favor_status", new TableInfo.Column("favor_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("forbid_favor", new TableInfo.Column("forbid_favor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayAlbumRecord.put("ui_type", new TableInfo.Column("ui_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayAlbumRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayAlbumRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayAlbumRecord = new TableInfo("play_album_record", _columnsPlayAlbumRecord, _foreignKeysPlayAlbumRecord, _indicesPlayAlbumRecord);
        final TableInfo _existingPlayAlbumRecord = TableInfo.read(_db, "play_album_record");
        if (! _infoPlayAlbumRecord.equals(_existingPlayAlbumRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "play_album_record(com.tencent.wecarflow.database.entity.AlbumRecordEntity).\n"
                  + " Expected:\n" + _infoPlayAlbumRecord + "\n"
                  + " Found:\n" + _existingPlayAlbumRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d62974b701254eec9a9d2ca6424421ed", "4a86dc8b3e34c4353eb9a0643066375e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Passes the configuration to the SQLite helper factory set on the builder; the callback above
    // then receives that helper's create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations, so every version change goes through the hand-written ones
    // registered in buildDatabase.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO implementation reports the type converters it needs, keyed by the DAO interface it
    // implements.
    _typeConvertersMap.put(PlayItemRecordDao.class, PlayItemRecordDao2.getRequiredConverters());
    _typeConvertersMap.put(AlbumRecordDao.class, AlbumRecordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: the unlocked read serves the usual case, and the second check under
  // the lock stops two racing first calls from creating two DAOs. getAlbumRecordDao below works
  // the same way.
  @Override
  public PlayItemRecordDao getPlayItemDao() {
    if (_playItemDao != null) {
      return _playItemDao;
    } else {
      synchronized(this) {
        if(_playItemDao == null) {
          _playItemDao = new PlayItemRecordDao2(this);
        }
        return _playItemDao;
      }
    }
  }

  @Override
  public AlbumRecordDao getAlbumRecordDao() {
    if (_albumRecordDao != null) {
      return _albumRecordDao;
    } else {
      synchronized(this) {
        if(_albumRecordDao == null) {
          _albumRecordDao = new AlbumRecordDaoImpl(this);
        }
        return _albumRecordDao;
      }
    }
  }
}
