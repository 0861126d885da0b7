/*
 * Sends device attribute reports to the device shadow service, each an action id with a map of
 * values. Stub attaches itself under DESCRIPTOR in its constructor, and asInterface uses that to
 * hand the object back from its binder.
 */
package com.tencent.taes.remote.api.deviceshadow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.Map;

/** The device shadow service: reports of device attributes (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IDeviceShadowReporter extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.deviceshadow.IDeviceShadowReporter";

    /**
     * map is a raw Map, so key and value types are left to the caller.
     */
    void report(String actionId, Map map) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceShadowReporter {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceShadowReporter asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDeviceShadowReporter ? (IDeviceShadowReporter) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
