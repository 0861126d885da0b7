/*
 * Lets the service manager talk to a sub service. It can fetch the sub service's version and
 * binders, call extra methods with Bundles, forward event messages, and tell it which service
 * components were loaded. The Stub registers itself under DESCRIPTOR, so asInterface finds only a
 * same-process object.
 */
package com.tencent.taes.framework.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.taes.framework.parser.ComponentConfigInfo;

import java.util.List;
import java.util.Map;

/** A sub service that hands its binders (by name) to the service manager (in-process binder). */
public interface IBindSubService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.remote.IBindSubService";

    String getRemoteVersion() throws RemoteException;

    Map getServiceBinders() throws RemoteException;

    Bundle callExtMethod(Bundle param) throws RemoteException;

    void onReceiveEventMsg(int msgType, Bundle bundle) throws RemoteException;

    void onServiceCompsLoaded(List<ComponentConfigInfo> list) throws RemoteException;

    abstract class Stub extends Binder implements IBindSubService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBindSubService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Gives null when obj is null or holds no local IBindSubService, as with a binder from
            // another process.
            return iin instanceof IBindSubService ? (IBindSubService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
