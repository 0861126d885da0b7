/*
 * Implements AlbumRecordDao over a RoomDatabase by mapping each AlbumRecord field to a
 * play_album_record column and back. The constructor prepares two reusable helpers: an insertion
 * adapter that binds the eleven fields by position, and a shared DELETE statement. Writes run
 * inside a transaction that is committed only if the statement finishes without throwing. Reads
 * take a pooled query, bind the arguments, copy at most one row into a new AlbumRecord, and close
 * the cursor and release the query in finally. Booleans are stored as 0 or 1 integers, and a SQL
 * NULL string column maps to a null Java field in both directions.
 */
package com.tencent.wecarflow.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.wecarflow.database.entity.AlbumRecord;

import java.util.Collections;
import java.util.List;

public final class AlbumRecordDaoImpl extends AlbumRecordDao {
  /**
   * Each write opens its own transaction on this database; if the caller already has one open on
   * the thread, the new one nests inside it.
   */
  private final RoomDatabase database;

  /**
   * Holds the INSERT text and the binding logic, so the column order and the placeholder positions
   * are defined in one place.
   */
  private final EntityInsertionAdapter<AlbumRecord> insertionAdapter;

  /**
   * Compiled DELETE that is reused across calls; deleteAll() must acquire it and release it after
   * use.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public AlbumRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AlbumRecord>(database) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint violation throw and undo this statement; the column
        // order here fixes placeholder positions 1 to 11, which bind() must follow exactly.
        return "INSERT OR ABORT INTO `play_album_record` (`album_id`,`album_type`,`album_info`,`album_image`,`album_from`,`source_info`,`item_id`,`player_type`,`favor_status`,`forbid_favor`,`ui_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumRecord entity) {
        // Each nullable string column is bound by its position, and a null field is bound as SQL
        // NULL rather than passed to bindString.
        if (entity.getAlbumId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getAlbumId());
        }
        if (entity.getAlbumType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getAlbumType());
        }
        if (entity.getAlbumInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getAlbumInfo());
        }
        if (entity.getAlbumImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getAlbumImage());
        }
        if (entity.getAlbumFrom() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getAlbumFrom());
        }
        if (entity.getSourceInfo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getSourceInfo());
        }
        if (entity.getItemId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getItemId());
        }
        if (entity.getPlayerType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getPlayerType());
        }
        final int _tmp;
        // Booleans are stored as integers: true binds 1 and false binds 0, so rows written here
        // hold only 0 or 1 in favor_status and forbid_favor.
        _tmp = entity.getFavorStatus() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getForbidFavor() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // uiType is an int widened to long for binding, so a value such as 3 is stored unchanged.
        stmt.bindLong(11, entity.getUiType());
      }
    };
    // The DELETE has no arguments, so one compiled statement can be shared across calls without
    // rebinding.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM play_album_record";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AlbumRecord record) {
    // Throws if the caller is inside a suspending coroutine transaction, where this blocking call
    // is not allowed.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the row back.
      insertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      // Runs even on failure, so the transaction opened above is always closed on this thread.
      database.endTransaction();
    }
  }

  @Override
  public AlbumRecord findByType(final String albumType) {
    final String _sql = "SELECT * FROM play_album_record WHERE album_type = ?";
    // Takes a query object from Room's pool, sized for one argument; release() in finally returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null albumType binds SQL NULL, and album_type = NULL is never true in SQL, so a null
    // argument always yields no row and a null result.
    if (albumType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumType);
    }
    database.assertNotSuspendingTransaction();
    // Passing false returns the cursor as is rather than a copy, and passing null supplies no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up before checking for a row, so a table missing any of these
      // columns throws IllegalArgumentException even when nothing matches.
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndexOrThrow(_cursor, "album_type");
      final int _cursorIndexOfAlbumInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "album_info");
      final int _cursorIndexOfAlbumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "album_image");
      final int _cursorIndexOfAlbumFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "album_from");
      final int _cursorIndexOfSourceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "source_info");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfPlayerType = CursorUtil.getColumnIndexOrThrow(_cursor, "player_type");
      final int _cursorIndexOfFavorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "favor_status");
      final int _cursorIndexOfForbidFavor = CursorUtil.getColumnIndexOrThrow(_cursor, "forbid_favor");
      final int _cursorIndexOfUiType = CursorUtil.getColumnIndexOrThrow(_cursor, "ui_type");
      final AlbumRecord _result;
      // Only the first row is read. The query has no ORDER BY, so if several rows share the type,
      // SQLite decides which one is returned.
      if(_cursor.moveToFirst()) {
        _result = new AlbumRecord();
        final String _tmpAlbumId;
        // isNull is checked first, so a SQL NULL becomes a null field instead of being read
        // through getString.
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _result.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumType;
        if (_cursor.isNull(_cursorIndexOfAlbumType)) {
          _tmpAlbumType = null;
        } else {
          _tmpAlbumType = _cursor.getString(_cursorIndexOfAlbumType);
        }
        _result.setAlbumType(_tmpAlbumType);
        final String _tmpAlbumInfo;
        if (_cursor.isNull(_cursorIndexOfAlbumInfo)) {
          _tmpAlbumInfo = null;
        } else {
          _tmpAlbumInfo = _cursor.getString(_cursorIndexOfAlbumInfo);
        }
        _result.setAlbumInfo(_tmpAlbumInfo);
        final String _tmpAlbumImage;
        if (_cursor.isNull(_cursorIndexOfAlbumImage)) {
          _tmpAlbumImage = null;
        } else {
          _tmpAlbumImage = _cursor.getString(_cursorIndexOfAlbumImage);
        }
        _result.setAlbumImage(_tmpAlbumImage);
        final String _tmpAlbumFrom;
        if (_cursor.isNull(_cursorIndexOfAlbumFrom)) {
          _tmpAlbumFrom = null;
        } else {
          _tmpAlbumFrom = _cursor.getString(_cursorIndexOfAlbumFrom);
        }
        _result.setAlbumFrom(_tmpAlbumFrom);
        final String _tmpSourceInfo;
        if (_cursor.isNull(_cursorIndexOfSourceInfo)) {
          _tmpSourceInfo = null;
        } else {
          _tmpSourceInfo = _cursor.getString(_cursorIndexOfSourceInfo);
        }
        _result.setSourceInfo(_tmpSourceInfo);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        _result.setItemId(_tmpItemId);
        final String _tmpPlayerType;
        if (_cursor.isNull(_cursorIndexOfPlayerType)) {
          _tmpPlayerType = null;
        } else {
          _tmpPlayerType = _cursor.getString(_cursorIndexOfPlayerType);
        }
        _result.setPlayerType(_tmpPlayerType);
        final boolean _tmpFavorStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorStatus);
        // Any nonzero stored value reads as true, so 1 and also 2 give true; only 0 gives false.
        _tmpFavorStatus = _tmp != 0;
        _result.setFavorStatus(_tmpFavorStatus);
        final boolean _tmpForbidFavor;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfForbidFavor);
        _tmpForbidFavor = _tmp_1 != 0;
        _result.setForbidFavor(_tmpForbidFavor);
        _result.setUiType(_cursor.getInt(_cursorIndexOfUiType));
      } else {
        // No matching row gives null rather than an empty AlbumRecord, so callers must check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping throws; the query
      // object must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AlbumRecord findByIdAndType(final String albumId, final String albumType) {
    final String _sql = "SELECT * FROM play_album_record WHERE album_id = ? AND album_type = ?";
    // There are two placeholders: position 1 is album_id and position 2 is album_type, matching
    // their order in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in findByType, a null for either argument makes its equality false, so the lookup returns
    // null.
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    _argIndex = 2;
    if (albumType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumType);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndexOrThrow(_cursor, "album_type");
      final int _cursorIndexOfAlbumInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "album_info");
      final int _cursorIndexOfAlbumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "album_image");
      final int _cursorIndexOfAlbumFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "album_from");
      final int _cursorIndexOfSourceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "source_info");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfPlayerType = CursorUtil.getColumnIndexOrThrow(_cursor, "player_type");
      final int _cursorIndexOfFavorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "favor_status");
      final int _cursorIndexOfForbidFavor = CursorUtil.getColumnIndexOrThrow(_cursor, "forbid_favor");
      final int _cursorIndexOfUiType = CursorUtil.getColumnIndexOrThrow(_cursor, "ui_type");
      final AlbumRecord _result;
      // Uses the same single-row mapping as findByType, but both conditions must hold: with id
      // "a1" and type "x", a stored row with id "a1" and type "y" is not found.
      if(_cursor.moveToFirst()) {
        _result = new AlbumRecord();
        final String _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _result.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumType;
        if (_cursor.isNull(_cursorIndexOfAlbumType)) {
          _tmpAlbumType = null;
        } else {
          _tmpAlbumType = _cursor.getString(_cursorIndexOfAlbumType);
        }
        _result.setAlbumType(_tmpAlbumType);
        final String _tmpAlbumInfo;
        if (_cursor.isNull(_cursorIndexOfAlbumInfo)) {
          _tmpAlbumInfo = null;
        } else {
          _tmpAlbumInfo = _cursor.getString(_cursorIndexOfAlbumInfo);
        }
        _result.setAlbumInfo(_tmpAlbumInfo);
        final String _tmpAlbumImage;
        if (_cursor.isNull(_cursorIndexOfAlbumImage)) {
          _tmpAlbumImage = null;
        } else {
          _tmpAlbumImage = _cursor.getString(_cursorIndexOfAlbumImage);
        }
        _result.setAlbumImage(_tmpAlbumImage);
        final String _tmpAlbumFrom;
        if (_cursor.isNull(_cursorIndexOfAlbumFrom)) {
          _tmpAlbumFrom = null;
        } else {
          _tmpAlbumFrom = _cursor.getString(_cursorIndexOfAlbumFrom);
        }
        _result.setAlbumFrom(_tmpAlbumFrom);
        final String _tmpSourceInfo;
        if (_cursor.isNull(_cursorIndexOfSourceInfo)) {
          _tmpSourceInfo = null;
        } else {
          _tmpSourceInfo = _cursor.getString(_cursorIndexOfSourceInfo);
        }
        _result.setSourceInfo(_tmpSourceInfo);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        _result.setItemId(_tmpItemId);
        final String _tmpPlayerType;
        if (_cursor.isNull(_cursorIndexOfPlayerType)) {
          _tmpPlayerType = null;
        } else {
          _tmpPlayerType = _cursor.getString(_cursorIndexOfPlayerType);
        }
        _result.setPlayerType(_tmpPlayerType);
        final boolean _tmpFavorStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorStatus);
        _tmpFavorStatus = _tmp != 0;
        _result.setFavorStatus(_tmpFavorStatus);
        final boolean _tmpForbidFavor;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfForbidFavor);
        _tmpForbidFavor = _tmp_1 != 0;
        _result.setForbidFavor(_tmpForbidFavor);
        _result.setUiType(_cursor.getInt(_cursorIndexOfUiType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAll() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released in finally only
    // after the transaction ends, so it goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Returns an empty list because every column maps to a String, int or boolean, none of which
   * needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
