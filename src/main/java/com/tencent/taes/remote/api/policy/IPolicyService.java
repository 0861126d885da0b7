/*
 * Clients ask for a judgement with requestJudge and at once get back a Response holding a task id
 * and the current policy; later changes arrive through the IPolicyListener they passed. stopJudge
 * ends a task by that id. Stub attaches itself under DESCRIPTOR so asInterface can return it.
 */
package com.tencent.taes.remote.api.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.policy.bean.Response;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

/** The policy service: whether voice or GUI actions are allowed now (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IPolicyService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.policy.IPolicyService";

    Response requestJudge(String clientName, int requestType, IPolicyListener listener, String callerDebugInfo) throws RemoteException;

    /**
     * Takes the taskId from the Response that requestJudge returned.
     */
    void stopJudge(int taskId) throws RemoteException;

    abstract class Stub extends Binder implements IPolicyService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPolicyService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPolicyService ? (IPolicyService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
