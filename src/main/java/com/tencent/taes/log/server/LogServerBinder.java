/*
 * Serves the log service's binder interface for modules identified by name. Registration answers
 * with a newly built default LogConfiguration on every call, while lookup and unregistration keep
 * and read no stored state.
 */
package com.tencent.taes.log.server;

import android.os.RemoteException;

import com.tencent.taes.remote.api.log.ILogService;
import com.tencent.taes.remote.api.log.bean.LogConfiguration;

public class LogServerBinder extends ILogService.Stub {
    private final static String TAG = "LogServerBinder";

    @Override
    public LogConfiguration registerModule(String moduleName) throws RemoteException {
        LogConfiguration logConfiguration = new LogConfiguration();
        return logConfiguration;
    }

    @Override
    public LogConfiguration getLogConfiguration(String moduleName) throws RemoteException {
        return null;
    }

    @Override
    public boolean unregisterModule(String moduleName) throws RemoteException {
        return false;
    }
}
