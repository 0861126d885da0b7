/*
 * Binder interface for policy arbitration: request asks with an app name and a type and registers
 * a listener for later changes, stop ends a task by id, and dump returns a text state.
 */
package com.tencent.wecarbase.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The system policy service that BasePolicyManager binds: it judges whether a client may run a
 * service type now and reports later changes through the listener.
 */
public interface PolicyService extends IInterface {

    /**
     * The Response carries the task id that stop later takes, together with the first result.
     */
    Response request(String appName, int type, PolicyListener listener) throws RemoteException;

    void stop(int taskId) throws RemoteException;

    String dump() throws RemoteException;

    abstract class PolicyServiceStub extends Binder implements PolicyService {
        private static final String DESCRIPTOR = "com.tencent.wecarbase.policy.PolicyService";

        public PolicyServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The policy service runs in the car system, outside this app: only a binder of a service in
         * this process is taken; any other gives null, so BasePolicyManager answers as unbound.
         */
        public static PolicyService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // There is no proxy class here, so a binder in another process always gives null.
            return local instanceof PolicyService ? (PolicyService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
