/*
 * Declares the push service's binder interface. Messages come in through addMessage. Listeners
 * register for the connection state, for all of a package's messages, or as a mock. Dispatchers
 * subscribe with a list of domains until unsubscribe. Its Stub attaches itself under DESCRIPTOR,
 * so asInterface returns that same object from its IBinder and null for anything else.
 */
package com.tencent.taes.remote.api.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/** The push service: dispatch of pushed messages to the app's listeners (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IPushDispatchService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.push.IPushDispatchService";

    void addMessage(String mqttMessageBase64, int expiresTime, String topic) throws RemoteException;

    String getDebugInfo() throws RemoteException;

    void registerMockPushListener(IPushDispatchListener listener) throws RemoteException;

    void registerPushConnectionStateListener(IPushConnectionStateListener listener) throws RemoteException;

    void registerPushDispatchListener(String pkg, IPushDispatchListener listener) throws RemoteException;

    void subscribe(List<String> domains, IPushMessageDispatcher callback) throws RemoteException;

    /**
     * Identifies the subscription by the callback passed to subscribe; no domains are given here.
     */
    void unsubscribe(IPushMessageDispatcher callback) throws RemoteException;

    abstract class Stub extends Binder implements IPushDispatchService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushDispatchService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPushDispatchService ? (IPushDispatchService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
