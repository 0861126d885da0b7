/*
 * Stores and reads playback item records in the play_item_record table on behalf of the abstract
 * PlayItemRecordDao. Each write method checks that it is not inside a suspending transaction,
 * acquires a cached prepared statement, binds its arguments, and runs it inside a database
 * transaction, releasing the statement in a finally block. Each read method builds a
 * RoomSQLiteQuery, maps cursor columns by name into ItemRecord objects, and closes the cursor and
 * releases the query before returning. Every member shares the one RoomDatabase passed to the
 * constructor, and setCurrentItem wraps the superclass logic in an outer transaction so its writes
 * commit together.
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

import com.tencent.wecarflow.database.entity.ItemRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete DAO whose statements are all created in the constructor and reused across calls, so one
 * instance should be built per database.
 */
public final class PlayItemRecordDao2 extends PlayItemRecordDao {
    /**
     * Database that every query and transaction in this class runs against; the transaction calls
     * below only take effect on this instance.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole ItemRecord rows with INSERT OR REPLACE, so a row that conflicts on a unique key
     * is removed and the new one is stored in its place.
     */
    private final EntityInsertionAdapter<ItemRecord> __insertionAdapterOfItemRecord;

    /**
     * Cached statement that empties the table; it is shared, so each use must acquire it and
     * release it in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    /**
     * Cached statement that clears the current flag on every row, with no WHERE clause.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearCurrent;

    /**
     * Cached statement that sets is_current for one item_id; argument 1 is the flag, argument 2 is
     * the id.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetCurrentItem;

    private final SharedSQLiteStatement __preparedStmtOfDeleteLimit;

    /**
     * Cached statement that stores a playback position for one item_id; argument 1 is the
     * position, argument 2 is the id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePositionById;

    public PlayItemRecordDao2(RoomDatabase __db) {
        this.__db = __db;
        // Binding positions 1 to 13 must stay in the same order as the column list in createQuery,
        // or values land in the wrong columns.
        this.__insertionAdapterOfItemRecord = new EntityInsertionAdapter<ItemRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `play_item_record` (`item_id`,`item_type`,`container_id`,`item_title`,`item_author`,`item_image_url`,`item_content`,`last_position`,`is_completed`,`is_current`,`source_info`,`extra_info`,`list_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
                // Each nullable string column binds NULL explicitly, because SQLite binding has no
                // string overload that accepts null.
                if (value.getItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getItemId());
                }
                if (value.getItemType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemType());
                }
                if (value.getContainerId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContainerId());
                }
                if (value.getItemTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getItemTitle());
                }
                if (value.getItemAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getItemAuthor());
                }
                if (value.getItemImageUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getItemImageUrl());
                }
                if (value.getItemContent() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getItemContent());
                }
                // Position and both flags are primitives, so they are always bound and never NULL.
                stmt.bindLong(8, value.getLastPosition());
                // Booleans are stored as integers, 1 for true and 0 for false; the readers below
                // turn any nonzero value back into true.
                final int _tmp = value.isCompleted() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1 = value.isCurrent() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.getSourceInfo() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSourceInfo());
                }
                if (value.getExtraInfo() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getExtraInfo());
                }
                if (value.getListType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getListType());
                }
            }
        };
        // SQL of the form DELETE FROM table with no WHERE clause, so every row is removed.
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM play_item_record";
                return _query;
            }
        };
        // Leaves other columns untouched; it only resets is_current to 0 across the table.
        this.__preparedStmtOfClearCurrent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE play_item_record SET is_current = 0";
                return _query;
            }
        };
        // Matches rows by exact item_id equality, so an unknown id updates nothing.
        this.__preparedStmtOfSetCurrentItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE play_item_record SET is_current = ? WHERE item_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteLimit = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM play_item_record WHERE item_id IN (SELECT item_id FROM play_item_record limit ?)";
                return _query;
            }
        };
        // Only last_position changes; completion and current flags are left as they were.
        this.__preparedStmtOfUpdatePositionById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE play_item_record SET last_position = ? WHERE item_id = ?";
                return _query;
            }
        };
    }

    /**
     * Removes all records and returns how many rows were deleted, for example 7 for a table that
     * held 7 rows and 0 for an empty one.
     */
    @Override
    public int deleteAll() {
        // Blocking database calls must not run inside a coroutine-suspending transaction; this
        // check throws in that case before any statement is taken.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            // The delete runs inside a transaction that commits only if setTransactionSuccessful
            // is reached; an exception skips it and the change rolls back.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ending the transaction comes before release so the statement is handed back only
            // after the work is committed or rolled back, even when an exception was thrown.
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    /**
     * Resets the current flag on every row and returns the number of rows the UPDATE touched,
     * which with no WHERE clause is the whole row count, not only rows that were current.
     */
    @Override
    public int clearCurrent() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCurrent.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearCurrent.release(_stmt);
        }
    }

    /**
     * Inserts or replaces the given records in one transaction, so either all of them are written
     * or, on an exception, none are.
     */
    @Override
    public Long[] insertAll(List<ItemRecord> records) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned array holds one row id per record, in the same order as the input list.
            Long[] _result = __insertionAdapterOfItemRecord.insertAndReturnIdsArrayBox(records);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reads every row into a new list; an empty table yields an empty list rather than null.
     */
    @Override
    public List<ItemRecord> getAll() {
        final String _sql = "SELECT * FROM play_item_record";
        // The query has no parameters, so it is acquired with an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query directly without cancellation support and without copying rows to a
        // separate cursor window.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once before the loop; a missing column throws
            // here instead of returning a partial record.
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
            final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "container_id");
            final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "item_title");
            final int _cursorIndexOfItemAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "item_author");
            final int _cursorIndexOfItemImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "item_image_url");
            final int _cursorIndexOfItemContent = CursorUtil.getColumnIndexOrThrow(_cursor, "item_content");
            final int _cursorIndexOfLastPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_position");
            final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfSourceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "source_info");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_info");
            final int _cursorIndexOfListType = CursorUtil.getColumnIndexOrThrow(_cursor, "list_type");
            // The list is sized from the cursor's row count so adding each record does not force
            // the list to grow.
            final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ItemRecord _item;
                _item = new ItemRecord();
                final String _tmpItemId;
                // NULL columns are checked first so a missing value becomes a null field instead
                // of being read as a string.
                if (_cursor.isNull(_cursorIndexOfItemId)) {
                    _tmpItemId = null;
                } else {
                    _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
                }
                _item.setItemId(_tmpItemId);
                final String _tmpItemType;
                if (_cursor.isNull(_cursorIndexOfItemType)) {
                    _tmpItemType = null;
                } else {
                    _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
                }
                _item.setItemType(_tmpItemType);
                final String _tmpContainerId;
                if (_cursor.isNull(_cursorIndexOfContainerId)) {
                    _tmpContainerId = null;
                } else {
                    _tmpContainerId = _cursor.getString(_cursorIndexOfContainerId);
                }
                _item.setContainerId(_tmpContainerId);
                final String _tmpItemTitle;
                if (_cursor.isNull(_cursorIndexOfItemTitle)) {
                    _tmpItemTitle = null;
                } else {
                    _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
                }
                _item.setItemTitle(_tmpItemTitle);
                final String _tmpItemAuthor;
                if (_cursor.isNull(_cursorIndexOfItemAuthor)) {
                    _tmpItemAuthor = null;
                } else {
                    _tmpItemAuthor = _cursor.getString(_cursorIndexOfItemAuthor);
                }
                _item.setItemAuthor(_tmpItemAuthor);
                final String _tmpItemImageUrl;
                if (_cursor.isNull(_cursorIndexOfItemImageUrl)) {
                    _tmpItemImageUrl = null;
                } else {
                    _tmpItemImageUrl = _cursor.getString(_cursorIndexOfItemImageUrl);
                }
                _item.setItemImageUrl(_tmpItemImageUrl);
                final String _tmpItemContent;
                if (_cursor.isNull(_cursorIndexOfItemContent)) {
                    _tmpItemContent = null;
                } else {
                    _tmpItemContent = _cursor.getString(_cursorIndexOfItemContent);
                }
                _item.setItemContent(_tmpItemContent);
                final long _tmpLastPosition;
                // last_position is read as a long with no null check, matching how it is always
                // bound as a number on insert.
                _tmpLastPosition = _cursor.getLong(_cursorIndexOfLastPosition);
                _item.setLastPosition(_tmpLastPosition);
                final boolean _tmpIsCompleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
                // Any nonzero stored value counts as completed, the inverse of the 1 or 0 written
                // by the insertion adapter.
                _tmpIsCompleted = _tmp != 0;
                _item.setCompleted(_tmpIsCompleted);
                final boolean _tmpIsCurrent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCurrent);
                _tmpIsCurrent = _tmp_1 != 0;
                _item.setCurrent(_tmpIsCurrent);
                final String _tmpSourceInfo;
                if (_cursor.isNull(_cursorIndexOfSourceInfo)) {
                    _tmpSourceInfo = null;
                } else {
                    _tmpSourceInfo = _cursor.getString(_cursorIndexOfSourceInfo);
                }
                _item.setSourceInfo(_tmpSourceInfo);
                final String _tmpExtraInfo;
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmpExtraInfo = null;
                } else {
                    _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                _item.setExtraInfo(_tmpExtraInfo);
                final String _tmpListType;
                if (_cursor.isNull(_cursorIndexOfListType)) {
                    _tmpListType = null;
                } else {
                    _tmpListType = _cursor.getString(_cursorIndexOfListType);
                }
                _item.setListType(_tmpListType);
                _result.add(_item);
            }
            // Records come back in whatever order SQLite returns them, since the query has no
            // ORDER BY.
            return _result;
        } finally {
            // The cursor is closed and the query released in finally so neither is leaked when a
            // column lookup or read throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the superclass's setCurrentItem inside one transaction; if that logic calls other
     * methods of this DAO, their transactions nest inside this one, so all of its writes commit or
     * roll back as a unit.
     */
    @Override
    public void setCurrentItem(final String itemId) {
        __db.beginTransaction();
        try {
            // The outer transaction commits only if this call returns normally; an exception
            // leaves it unmarked, and endTransaction then rolls everything back.
            super.setCurrentItem(itemId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the record flagged as current, or null when no row has is_current = 1.
     */
    @Override
    public ItemRecord getCurrent() {
        // Only the flag value 1 matches here, while getAll treats any nonzero value as true.
        final String _sql = "SELECT * FROM play_item_record WHERE is_current = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
            final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "container_id");
            final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "item_title");
            final int _cursorIndexOfItemAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "item_author");
            final int _cursorIndexOfItemImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "item_image_url");
            final int _cursorIndexOfItemContent = CursorUtil.getColumnIndexOrThrow(_cursor, "item_content");
            final int _cursorIndexOfLastPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_position");
            final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfSourceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "source_info");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_info");
            final int _cursorIndexOfListType = CursorUtil.getColumnIndexOrThrow(_cursor, "list_type");
            final ItemRecord _result;
            // Only the first matching row is mapped, so if several rows are flagged current the
            // rest are ignored.
            if(_cursor.moveToFirst()) {
                _result = new ItemRecord();
                final String _tmpItemId;
                if (_cursor.isNull(_cursorIndexOfItemId)) {
                    _tmpItemId = null;
                } else {
                    _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
                }
                _result.setItemId(_tmpItemId);
                final String _tmpItemType;
                if (_cursor.isNull(_cursorIndexOfItemType)) {
                    _tmpItemType = null;
                } else {
                    _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
                }
                _result.setItemType(_tmpItemType);
                final String _tmpContainerId;
                if (_cursor.isNull(_cursorIndexOfContainerId)) {
                    _tmpContainerId = null;
                } else {
                    _tmpContainerId = _cursor.getString(_cursorIndexOfContainerId);
                }
                _result.setContainerId(_tmpContainerId);
                final String _tmpItemTitle;
                if (_cursor.isNull(_cursorIndexOfItemTitle)) {
                    _tmpItemTitle = null;
                } else {
                    _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
                }
                _result.setItemTitle(_tmpItemTitle);
                final String _tmpItemAuthor;
                if (_cursor.isNull(_cursorIndexOfItemAuthor)) {
                    _tmpItemAuthor = null;
                } else {
                    _tmpItemAuthor = _cursor.getString(_cursorIndexOfItemAuthor);
                }
                _result.setItemAuthor(_tmpItemAuthor);
                final String _tmpItemImageUrl;
                if (_cursor.isNull(_cursorIndexOfItemImageUrl)) {
                    _tmpItemImageUrl = null;
                } else {
                    _tmpItemImageUrl = _cursor.getString(_cursorIndexOfItemImageUrl);
                }
                _result.setItemImageUrl(_tmpItemImageUrl);
                final String _tmpItemContent;
                if (_cursor.isNull(_cursorIndexOfItemContent)) {
                    _tmpItemContent = null;
                } else {
                    _tmpItemContent = _cursor.getString(_cursorIndexOfItemContent);
                }
                _result.setItemContent(_tmpItemContent);
                final long _tmpLastPosition;
                _tmpLastPosition = _cursor.getLong(_cursorIndexOfLastPosition);
                _result.setLastPosition(_tmpLastPosition);
                final boolean _tmpIsCompleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
                _tmpIsCompleted = _tmp != 0;
                _result.setCompleted(_tmpIsCompleted);
                final boolean _tmpIsCurrent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCurrent);
                _tmpIsCurrent = _tmp_1 != 0;
                _result.setCurrent(_tmpIsCurrent);
                final String _tmpSourceInfo;
                if (_cursor.isNull(_cursorIndexOfSourceInfo)) {
                    _tmpSourceInfo = null;
                } else {
                    _tmpSourceInfo = _cursor.getString(_cursorIndexOfSourceInfo);
                }
                _result.setSourceInfo(_tmpSourceInfo);
                final String _tmpExtraInfo;
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmpExtraInfo = null;
                } else {
                    _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                _result.setExtraInfo(_tmpExtraInfo);
                final String _tmpListType;
                if (_cursor.isNull(_cursorIndexOfListType)) {
                    _tmpListType = null;
                } else {
                    _tmpListType = _cursor.getString(_cursorIndexOfListType);
                }
                _result.setListType(_tmpListType);
            } else {
                // No matching row gives null rather than an empty record, so callers must check
                // for null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the number of rows in the table, for example 3 after inserting three records with
     * distinct keys into an empty table.
     */
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM play_item_record";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields a row, but the fallback of 0 keeps the result defined if the
            // cursor is empty.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets or clears the current flag for one item and returns the number of rows changed, usually
     * 1 when the id exists and 0 when it does not.
     */
    @Override
    public int setCurrentById(String itemId, boolean isCurrent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetCurrentItem.acquire();
        int _argIndex = 1;
        final int _tmp = isCurrent ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // A null itemId binds NULL, and in SQL the comparison item_id = NULL is never true, so the
        // update then changes 0 rows.
        if (itemId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, itemId);
        }
        // Arguments are bound before the transaction begins; the statement stays bound until
        // release clears it for the next caller.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetCurrentItem.release(_stmt);
        }
    }

    /**
     * Saves a playback position for one item; an id with no matching row is silently ignored
     * because the change count is not returned.
     */
    @Override
    public void updatePositionById(String itemId, long position) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePositionById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, position);
        _argIndex = 2;
        if (itemId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, itemId);
        }
        __db.beginTransaction();
        try {
            // The number of affected rows is discarded, so callers cannot tell whether any record
            // was updated.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePositionById.release(_stmt);
        }
    }

    /**
     * Every column maps to a string, long or integer flag, so no custom type converters are needed
     * and the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
