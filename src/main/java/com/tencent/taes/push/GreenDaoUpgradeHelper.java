/*
 * Opens the MQTT message database. When the schema version changes, it migrates the MqttMsgBeanDao
 * table through MigrationHelper and logs both version numbers. The listener it passes drops and
 * recreates every table through the generated master class.
 */
package com.tencent.taes.push;

import android.content.Context;

import com.tencent.taes.push.mqtt.bean.MqttMsgBeanDao;
import com.tencent.taes.push.mqtt.bean.MqttMsgBeanDaoMaster;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class GreenDaoUpgradeHelper extends MqttMsgBeanDaoMaster.MqttMsgBeanOpenHelper
{

    public GreenDaoUpgradeHelper(Context context, String dbName)
    {
        super(context, dbName);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion)
    {
        PushLogger.error("GreenDaoUpgradeHelper", "oldVersion: " + oldVersion + "  newVersion: " + newVersion);
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                PushLogger.error("GreenDaoUpgradeHelper", "onCreateAllTables ifNotExists: " + ifNotExists);
                // Passes true rather than the received ifNotExists flag, so creation does not fail
                // when a table is already present.
                MqttMsgBeanDaoMaster.createAllTables(db, true);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                PushLogger.error("GreenDaoUpgradeHelper", "onDropAllTables ifExists: " + ifExists);
                // Passes true rather than the received flag, so dropping does not fail when a
                // table is absent.
                MqttMsgBeanDaoMaster.dropAllTables(db, true);
            }
        }, MqttMsgBeanDao.class);
    }
}
