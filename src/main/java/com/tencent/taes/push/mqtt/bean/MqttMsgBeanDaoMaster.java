/*
 * Defines the greenDAO master for the single MqttMsgBeanDao table at schema version 6. The static
 * create and drop helpers delegate to that DAO, and the constructor registers it. Each new session
 * receives the shared DAO configuration map, with either session-scoped or caller-chosen identity
 * caching.
 */
package com.tencent.taes.push.mqtt.bean;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */
public class MqttMsgBeanDaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MqttMsgBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MqttMsgBeanDao.dropTable(db, ifExists);
    }

    public MqttMsgBeanDaoMaster(Database db) {
        // The version given here and the one the open helper passes to the database describe the
        // same schema, so both must stay equal; both are 6 here.
        super(db, 6);
        registerDaoClass(MqttMsgBeanDao.class);
    }

    @Override
    public MqttMsgDaoSession newSession() {
        return new MqttMsgDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public MqttMsgDaoSession newSession(IdentityScopeType type) {
        return new MqttMsgDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database is first created.
     */
    public static abstract class MqttMsgBeanOpenHelper extends DatabaseOpenHelper {
        public MqttMsgBeanOpenHelper(Context context, String name) {
            super(context, name, 6);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 6");
            // Passes false for ifNotExists because onCreate runs only when the database has no
            // schema yet.
            createAllTables(db, false);
        }
    }

}
