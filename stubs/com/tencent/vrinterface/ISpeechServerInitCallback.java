// Stand-in for the in-car voice service's IPC callback ISpeechServerInitCallback (an AIDL
// interface): the service reports server and framework start-up through it. Stub is the local
// side the app implements.
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISpeechServerInitCallback extends IInterface {
    void onCompleted(boolean success, String errorMsg) throws RemoteException;

    void onFrameworkComplete(boolean success, String msg) throws RemoteException;

    /**
     * No onTransact, unlike generated AIDL stubs: remote onCompleted and onFrameworkComplete calls
     * are never delivered.
     */
    abstract class Stub extends Binder implements ISpeechServerInitCallback {
        private static final String DESCRIPTOR = "com.tencent.vrinterface.ISpeechServerInitCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
