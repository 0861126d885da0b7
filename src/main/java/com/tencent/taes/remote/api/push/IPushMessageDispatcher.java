/*
 * Declares the binder callback that receives a batch of message strings for one domain and answers
 * with a boolean; it is the type IPushDispatchService.subscribe takes. The Stub registers itself
 * under DESCRIPTOR, so asInterface hands back the same local object, or null.
 */
package com.tencent.taes.remote.api.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/** Receives the messages of subscribed domains; true when handled (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IPushMessageDispatcher extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.push.IPushMessageDispatcher";

    boolean onMessageReceived(String domain, List<String> msgList) throws RemoteException;

    abstract class Stub extends Binder implements IPushMessageDispatcher {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushMessageDispatcher asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPushMessageDispatcher ? (IPushMessageDispatcher) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
