/*
 * Lists what a framework client asks of the service manager. That covers binders by package and
 * class, loading or unloading server components, the configured components, event broadcast to all
 * services, version and host package lookups, and app id verification. The Stub registers itself
 * under DESCRIPTOR, so asInterface hands back the same-process object.
 */
package com.tencent.taes.framework.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.taes.framework.auth.IClientVerifyResult;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;

import java.util.List;

/** The service manager's interface to the framework clients (in-process binder). */
public interface IServiceManagerService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.remote.IServiceManagerService";

    Bundle callExtMethod(Bundle bundle) throws RemoteException;

    IBinder getIBinder(String pkg, String binderClass, Bundle extra) throws RemoteException;

    /**
     * The load outcome is reported through the listener rather than as a return value.
     */
    void loadServiceComponent(ComponentConfigInfo info, LoadListener listener) throws RemoteException;

    void unloadServiceComponent(ComponentConfigInfo info) throws RemoteException;

    List<ComponentConfigInfo> getConfigComponents() throws RemoteException;

    void dispatchEventToAllService(int msgType, Bundle bundle) throws RemoteException;

    String getRemoteVersion() throws RemoteException;

    String getServerHostPkgName(String moduleName) throws RemoteException;

    /** "code" 0 with the binder under "data", else an error code. */
    Bundle getRemoteBinder(String pkg, String binderClass, Bundle extra) throws RemoteException;

    /**
     * The verification result is delivered to result instead of being returned.
     */
    void verifyAppId(String appId, String appKey, String signature, String callTime,
                     IClientVerifyResult result) throws RemoteException;

    abstract class Stub extends Binder implements IServiceManagerService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceManagerService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Gives null for a null binder or when no local object is registered under DESCRIPTOR.
            return iin instanceof IServiceManagerService ? (IServiceManagerService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
