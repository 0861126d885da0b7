/*
 * Builds a greenDAO session holding one DAO, MqttMsgBeanDao, configured from the shared config map
 * and registered as the DAO for CloudMessage2 entities.
 */
package com.tencent.taes.push.mqtt.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MqttMsgDaoSession extends AbstractDaoSession {
    private final DaoConfig daoConfig;
    private final MqttMsgBeanDao mqttMsgBeanDao;

    public MqttMsgDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that setting the identity scope leaves the config in the caller's map
        // unchanged; a map without this entry makes get return null and clone throw.
        this.daoConfig = daoConfigMap.get(MqttMsgBeanDao.class).clone();
        this.daoConfig.initIdentityScope(type);
        this.mqttMsgBeanDao = new MqttMsgBeanDao(daoConfig, this);
        registerDao(CloudMessage2.class, mqttMsgBeanDao);
    }

    public MqttMsgBeanDao getMqttMsgBeanDao() {
        return mqttMsgBeanDao;
    }
}
