/*
 * Binder callback through which a client receives IPCEvent events; its Stub, like the other
 * hand-written ones here, resolves only binders of this process, so asInterface returns null for a
 * remote or null binder.
 */
package com.tencent.taes.framework.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.taes.framework.bean.IPCEvent;

/** A client's receiver of event-bus events (in-process binder, as {@link LoadListener}). */
public interface IPCEventListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.framework.listener.IPCEventListener";

    /**
     * Declared to throw RemoteException, as binder calls do.
     */
    void onEvent(IPCEvent event) throws RemoteException;

    abstract class Stub extends Binder implements IPCEventListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCEventListener asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPCEventListener ? (IPCEventListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
