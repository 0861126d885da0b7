/*
 * Hands each module its log settings as a LogConfiguration. A module registers by name, can ask
 * again later for its current settings, and unregisters by the same name. Stub attaches itself
 * under DESCRIPTOR when built, so asInterface can return it from its binder.
 */
package com.tencent.taes.remote.api.log;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.log.bean.LogConfiguration;

/** The log service: log settings of the app's processes (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface ILogService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.log.ILogService";

    LogConfiguration registerModule(String moduleName) throws RemoteException;

    LogConfiguration getLogConfiguration(String moduleName) throws RemoteException;

    boolean unregisterModule(String moduleName) throws RemoteException;

    abstract class Stub extends Binder implements ILogService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Null unless the binder holds a local ILogService.
            return iin instanceof ILogService ? (ILogService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
