/*
 * Callback for an account request, answered through either onSuccess or onError.
 */
package com.tencent.wecarbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wecarbase.model.WeCarAccount;

/**
 * Answers an account request: the WeCar account, or an error code.
 */
public interface IAccountCallback extends IInterface {

    void onSuccess(WeCarAccount weCarAccount) throws RemoteException;

    void onError(int errCode) throws RemoteException;

    /**
     * Base for in-process callbacks: a Binder that returns itself as its binder and adds no
     * transaction handling of its own.
     */
    abstract class Callback extends Binder implements IAccountCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
