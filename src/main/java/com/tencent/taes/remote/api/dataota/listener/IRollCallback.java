/*
 * Binder form of the roll-back result, paired with IDataOtaService.dataRollBack; the plain
 * IRollListener carries the same two values to API callers. Stub attaches itself under DESCRIPTOR
 * when constructed, so asInterface returns it from its binder.
 */
package com.tencent.taes.remote.api.dataota.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Result of a data roll-back: status (0 done) and text (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IRollCallback extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.dataota.listener.IRollCallback";

    void onResult(int status, String info) throws RemoteException;

    abstract class Stub extends Binder implements IRollCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRollCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A null binder, or one without a local IRollCallback, gives null.
            return iin instanceof IRollCallback ? (IRollCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
