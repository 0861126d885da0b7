/*
 * Holds one greenDAO session for the trace table. It clones the shared config for
 * UserDataTraceDao, gives the clone the requested identity scope, builds the DAO on that clone and
 * registers it for UserDataTrace entities. clear() empties only that identity-scope cache and
 * leaves database rows untouched.
 */
package com.tencent.taes.userdata.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDataTraceDaoConfig;

    private final UserDataTraceDao userDataTraceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
        daoConfigMap) {
        super(db);

        // If the map has no entry for UserDataTraceDao, get() returns null and clone() throws
        // here.
        userDataTraceDaoConfig = daoConfigMap.get(UserDataTraceDao.class).clone();
        userDataTraceDaoConfig.initIdentityScope(type);

        userDataTraceDao = new UserDataTraceDao(userDataTraceDaoConfig, this);

        registerDao(UserDataTrace.class, userDataTraceDao);
    }

    public void clear() {
        userDataTraceDaoConfig.clearIdentityScope();
    }

    public UserDataTraceDao getUserDataTraceDao() {
        return userDataTraceDao;
    }

}
