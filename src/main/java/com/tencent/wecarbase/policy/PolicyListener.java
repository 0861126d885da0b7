/*
 * Binder callback the policy service calls with a task id, a result and the current type;
 * isConnect lets the service ask whether the listener is still alive.
 */
package com.tencent.wecarbase.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the policy service when the verdict of a task changes.
 */
public interface PolicyListener extends IInterface {

    void onNotify(int taskId, int ret, int curType) throws RemoteException;

    boolean isConnect() throws RemoteException;

    /**
     * Only the local side is given: it registers the descriptor, with no asInterface or
     * transaction handling here.
     */
    abstract class PolicyListenerStub extends Binder implements PolicyListener {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.policy.PolicyListener";

        public PolicyListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
