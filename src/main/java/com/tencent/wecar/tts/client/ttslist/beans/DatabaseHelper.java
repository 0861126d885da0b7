/*
 * Gives the process one OrmLite SQLite helper for the ttsinfo.db database, whose only created
 * table is the one for TtsData. It hands out DAOs through a cache so each entity class gets one
 * DAO object. Callers reach it through getInstance and then call getDao, as TtsRecordDao does for
 * TtsData.
 */
package com.tencent.wecar.tts.client.ttslist.beans;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "ttsinfo.db";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built helper from any
     * thread.
     */
    private static volatile DatabaseHelper instance;

    private Map<String, Dao> daos = new HashMap<>();

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Only the first call's context is used; later calls return the existing helper and ignore
     * their argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }

    }

    /**
     * Synchronized so two threads asking for the same class cannot both miss the cache and store
     * different DAOs.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {

        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {
            TableUtils.createTable(connectionSource, TtsData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any version change reruns onCreate's table creation; as there, an SQLException is only
     * printed and not rethrown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase, connectionSource);
    }
}
