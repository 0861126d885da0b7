/*
 * Hand-written binder interface with only a local Stub: asInterface returns the object only when
 * the binder lives in this process, found through queryLocalInterface, and null for a remote or
 * null binder, since no proxy exists.
 */
package com.tencent.taes.framework.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The device info service of the framework (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IDeviceInfoService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.deviceinfo.IDeviceInfoService";

    void registerOnDeviceInfoChangeListener(IOnDeviceInfoChangeListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceInfoService {
        /**
         * attachInterface registers this object under DESCRIPTOR so queryLocalInterface can find
         * it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceInfoService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceInfoService ? (IDeviceInfoService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
