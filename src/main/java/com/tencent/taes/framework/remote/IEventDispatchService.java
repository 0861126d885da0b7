/*
 * Defines the bus calls a client makes: it registers one IPCEventListener under its id, subscribes
 * or unsubscribes event names, and publishes events. EventDispatcher is the client side: it
 * registers its receiver on attach, sends subscribe only for an event's first listener, and sends
 * unsubscribe after its last.
 */
package com.tencent.taes.framework.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.listener.IPCEventListener;

/** The event bus kept by the service manager (in-process binder, as LoadListener). */
public interface IEventDispatchService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.remote.IEventDispatchService";

    void publish(String from, IPCEvent event, boolean onlyFrom) throws RemoteException;

    void registerEventListener(String from, IPCEventListener listener) throws RemoteException;

    void subscribe(String from, String event, Bundle extra) throws RemoteException;

    void unsubscribe(String from, String event, Bundle extra) throws RemoteException;

    abstract class Stub extends Binder implements IEventDispatchService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventDispatchService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Returns null unless the binder holds a same-process object registered under
            // DESCRIPTOR.
            return iin instanceof IEventDispatchService ? (IEventDispatchService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
