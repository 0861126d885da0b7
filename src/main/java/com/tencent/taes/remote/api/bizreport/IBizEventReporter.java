/*
 * Binder contract through which events reach the report service, each as a map of parameters with
 * an event code and a type. Stub attaches itself under DESCRIPTOR when built, and asInterface then
 * recovers that object from its binder.
 */
package com.tencent.taes.remote.api.bizreport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.Map;

/** The business event report service (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IBizEventReporter extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.bizreport.IBizEventReporter";

    /**
     * The raw Map type leaves key and value types to the caller.
     */
    void reportEvent(Map param, String eventCode, int type) throws RemoteException;

    abstract class Stub extends Binder implements IBizEventReporter {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBizEventReporter asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBizEventReporter ? (IBizEventReporter) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
