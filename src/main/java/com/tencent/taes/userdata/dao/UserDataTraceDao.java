/*
 * Maps UserDataTrace objects to the USER_DATA_TRACE SQLite table for greenDAO. It creates and
 * drops the table, binds an entity's eight fields to statement parameters in column order, and
 * rebuilds entities from cursor columns starting at a given offset. The id column is the key, and
 * after an insert the row id is stored back on the entity. Column positions must agree across
 * createTable, both bindValues overloads, both readEntity overloads and Properties, because each
 * refers to columns only by index.
 */
package com.tencent.taes.userdata.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDataTraceDao extends AbstractDao<UserDataTrace, Long> {

    /**
     * The same name that createTable and dropTable spell out inside their SQL.
     */
    public static final String TABLENAME = "USER_DATA_TRACE";

    public UserDataTraceDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor, passing a config whose identity scope is already set.
     */
    public UserDataTraceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, a repeat call does nothing instead of failing on the existing table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id stops SQLite from reusing the ids of deleted rows; every other
        // column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_TRACE\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"TIME\" INTEGER," + // 1: time
            "\"PACK_NAME\" TEXT," + // 2: packName
            "\"OPERATE_TYPE\" TEXT," + // 3: operateType
            "\"DATA_TYPE\" TEXT," + // 4: dataType
            "\"DATA_ITEM\" TEXT," + // 5: dataItem
            "\"TRANSPORT_TARGET\" TEXT," + // 6: transportTarget
            "\"INTENT_DES\" TEXT);"); // 7: intentDes
    }

    /**
     * With ifExists false, dropping a table that does not exist makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_TRACE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataTrace entity) {
        // The statement may be reused, so bindings are cleared first. A null field skips its bind,
        // and without this clear the parameter would keep the previous entity's value instead of
        // being NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so on insert SQLite assigns the
        // next row id.
        if (id != null) {
            // Parameters are 1-based, so id goes to 1 and intentDes to 8, one above the column
            // indexes noted in createTable.
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(3, packName);
        }

        String operateType = entity.getOperateType();
        if (operateType != null) {
            stmt.bindString(4, operateType);
        }

        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(5, dataType);
        }

        String dataItem = entity.getDataItem();
        if (dataItem != null) {
            stmt.bindString(6, dataItem);
        }

        String transportTarget = entity.getTransportTarget();
        if (transportTarget != null) {
            stmt.bindString(7, transportTarget);
        }

        String intentDes = entity.getIntentDes();
        if (intentDes != null) {
            stmt.bindString(8, intentDes);
        }
    }

    /**
     * This binds the same way as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. Keep the two in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataTrace entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(3, packName);
        }

        String operateType = entity.getOperateType();
        if (operateType != null) {
            stmt.bindString(4, operateType);
        }

        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(5, dataType);
        }

        String dataItem = entity.getDataItem();
        if (dataItem != null) {
            stmt.bindString(6, dataItem);
        }

        String transportTarget = entity.getTransportTarget();
        if (transportTarget != null) {
            stmt.bindString(7, transportTarget);
        }

        String intentDes = entity.getIntentDes();
        if (intentDes != null) {
            stmt.bindString(8, intentDes);
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor row, and the id is the first of
     * them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDataTrace entity, long rowId) {
        // Copies the database row id into the entity so that it carries its key. For example,
        // inserting with a null id and getting row 5 leaves getId() at 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDataTrace entity) {
        // Unlike hasKey below, this accepts a null entity and returns null for it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataTrace entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each column is checked with isNull first so that SQL NULL becomes a Java null. With offset
     * 3, id comes from cursor column 3 and intentDes from column 10.
     */
    @Override
    public UserDataTrace readEntity(Cursor cursor, int offset) {
        UserDataTrace entity = new UserDataTrace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // operateType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dataItem
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // transportTarget
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // intentDes
        );
        return entity;
    }

    /**
     * Fills an existing object instead of creating one. Every field is overwritten, and fields
     * whose columns are NULL are set to null.
     */
    @Override
    public void readEntity(Cursor cursor, UserDataTrace entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPackName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOperateType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDataType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDataItem(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTransportTarget(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntentDes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * Column descriptors for building queries. The first argument is the column index, the boolean
     * marks the primary key, and the last argument is the SQL column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property PackName =
            new Property(2, String.class, "packName", false, "PACK_NAME");
        public final static Property OperateType =
            new Property(3, String.class, "operateType", false, "OPERATE_TYPE");
        public final static Property DataType =
            new Property(4, String.class, "dataType", false, "DATA_TYPE");
        public final static Property DataItem =
            new Property(5, String.class, "dataItem", false, "DATA_ITEM");
        public final static Property TransportTarget =
            new Property(6, String.class, "transportTarget", false, "TRANSPORT_TARGET");
        public final static Property IntentDes =
            new Property(7, String.class, "intentDes", false, "INTENT_DES");
    }
}
