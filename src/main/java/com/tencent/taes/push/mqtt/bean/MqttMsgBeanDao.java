/*
 * A greenDAO DAO that stores CloudMessage2 rows in table MQTT_MSG_BEAN under a string primary key.
 * createTable and dropTable manage the schema. The two bindValues overloads write eleven entity
 * fields to statement positions 1–11, and the readEntity methods read them back from cursor
 * offsets 0–10 in the same order. Several columns hold entity fields under other names: TYPE holds
 * extra, DOMAIN holds source, PKG_OR_TARGET holds routeKey, and MSGLABEL holds label. Both
 * bindValues overloads, both readEntity methods and the CREATE TABLE column list must stay in
 * step.
 */
package com.tencent.taes.push.mqtt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MqttMsgBeanDao extends AbstractDao<CloudMessage2, String> {

    public static final String TABLENAME = "MQTT_MSG_BEAN";

    /**
     * Properties of entity CloudMessage2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's cursor offset, and its statement bind position is
         * that ordinal plus one. For example, Payload is offset 3 and bind position 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MessageId = new Property(1, int.class, "messageId", false, "MESSAGE_ID");
        public final static Property ClientId = new Property(2, String.class, "clientId", false, "CLIENT_ID");
        public final static Property Payload = new Property(3, byte[].class, "payload", false, "PAYLOAD");
        public final static Property Topic = new Property(4, String.class, "topic", false, "TOPIC");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Domain = new Property(6, String.class, "domain", false, "DOMAIN");
        public final static Property PkgOrTarget = new Property(7, String.class, "pkgOrTarget", false, "PKG_OR_TARGET");
        public final static Property Expiretime = new Property(8, int.class, "expiretime", false, "EXPIRETIME");
        public final static Property Timestamp = new Property(9, int.class, "timestamp", false, "TIMESTAMP");
        public final static Property Msglabel = new Property(10, String.class, "msglabel", false, "MSGLABEL");
    }


    public MqttMsgBeanDao(DaoConfig config, MqttMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the SQL becomes CREATE TABLE IF NOT EXISTS "MQTT_MSG_BEAN"
        // (...), which does nothing if the table is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only DOMAIN and MSGLABEL allow NULL. That matches the null checks in bindValues and the
        // isNull checks in readEntity for offsets 6 and 10. The ID column also gets an isNull
        // check when read.
        db.execSQL("CREATE TABLE " + constraint + "\"MQTT_MSG_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"MESSAGE_ID\" INTEGER NOT NULL ," +
                "\"CLIENT_ID\" TEXT NOT NULL ," +
                "\"PAYLOAD\" BLOB NOT NULL ," +
                "\"TOPIC\" TEXT NOT NULL ," +
                "\"TYPE\" TEXT NOT NULL ," +
                "\"DOMAIN\" TEXT," +
                "\"PKG_OR_TARGET\" TEXT NOT NULL ," +
                "\"EXPIRETIME\" INTEGER NOT NULL ," +
                "\"TIMESTAMP\" INTEGER NOT NULL ," +
                "\"MSGLABEL\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MQTT_MSG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudMessage2 entity) {
        // Clearing first matters because the statement is reused. Any position skipped below for a
        // null value is then bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String id = entity.getUniqueId();
        if (id != null) {
            // A null unique id leaves position 1 as NULL, which the NOT NULL primary key does not
            // accept. The entity therefore needs its id before insert.
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());

        // The client id, payload, topic, extra and route key are bound with no null check, so they
        // must be non-null, as their NOT NULL columns require.
        stmt.bindString(3, entity.getClientId());
        stmt.bindBlob(4, entity.getPayload());
        stmt.bindString(5, entity.getTopic());
        // The extra field is stored in the TYPE column.
        stmt.bindString(6, entity.getExtra());

        // The source field is stored in the nullable DOMAIN column.
        String domain = entity.getSource();
        if (domain != null) {
            stmt.bindString(7, domain);
        }
        stmt.bindString(8, entity.getRouteKey());
        // The expire time and timestamp are widened to long here. They are read back with getInt,
        // so values must fit in an int.
        stmt.bindLong(9, entity.getExpireTime());

        stmt.bindLong(10, entity.getTimestamp());
        String msgLabel = entity.getLabel();
        if (msgLabel != null) {
            stmt.bindString(11, msgLabel);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the given offset, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public boolean hasKey(CloudMessage2 entity) {
        // An entity counts as keyed only when its unique id is non-null.
        return entity.getUniqueId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public CloudMessage2 readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order exactly. The trailing comments give
        // the column name behind each entity field.
        CloudMessage2 entity = new CloudMessage2( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getInt(offset + 1), // messageId
                cursor.getString(offset + 2), // clientId
                cursor.getBlob(offset + 3), // payload
                cursor.getString(offset + 4), // topic
                cursor.getString(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // domain
                cursor.getString(offset + 7), // pkgOrTarget
                cursor.getInt(offset + 8), // expiretime
                cursor.getInt(offset + 9), // timestamp
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // msglabel
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CloudMessage2 entity, int offset) {
        // This fills an existing entity from the cursor, with the same offsets as the constructing
        // variant. Setter names follow the entity fields, not the column names.
        entity.setUniqueId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessageId(cursor.getInt(offset + 1));
        entity.setClientId(cursor.getString(offset + 2));
        entity.setPayload(cursor.getBlob(offset + 3));
        entity.setTopic(cursor.getString(offset + 4));
        entity.setExtra(cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRouteKey(cursor.getString(offset + 7));
        entity.setExpireTime(cursor.getInt(offset + 8));
        entity.setTimestamp(cursor.getInt(offset + 9));
        entity.setLabel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(CloudMessage2 entity, long rowId) {
        // The key is a String, not the row id, so return the entity's own id
        return entity.getUniqueId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CloudMessage2 entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows by their string key.
        return true;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudMessage2 entity) {
        // This binding serves the platform SQLiteStatement path and must match the
        // DatabaseStatement overload position for position.
        stmt.clearBindings();

        String id = entity.getUniqueId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());

        stmt.bindString(3, entity.getClientId());
        stmt.bindBlob(4, entity.getPayload());
        stmt.bindString(5, entity.getTopic());
        stmt.bindString(6, entity.getExtra());

        String domain = entity.getSource();
        if (domain != null) {
            stmt.bindString(7, domain);
        }
        stmt.bindString(8, entity.getRouteKey());
        stmt.bindLong(9, entity.getExpireTime());

        stmt.bindLong(10, entity.getTimestamp());
        String msgLabel = entity.getLabel();
        if (msgLabel != null) {
            stmt.bindString(11, msgLabel);
        }
    }
}
