/*
 * Callback passed to IPolicyService.requestJudge; onNotify reports a task's id, its policy and
 * currentTaskId. Stub attaches itself under DESCRIPTOR at construction, so asInterface can return
 * it from its binder.
 */
package com.tencent.taes.remote.api.policy.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Hears the policy of a task change: its id, the policy, the task now in charge (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IPolicyListener extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.policy.listener.IPolicyListener";

    void onNotify(int taskId, int policy, int currentTaskId) throws RemoteException;

    abstract class Stub extends Binder implements IPolicyListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPolicyListener asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Returns null for a null binder or for one without a local IPolicyListener.
            return iin instanceof IPolicyListener ? (IPolicyListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
