/*
 * Exposes the data OTA operations to remote clients over Binder by forwarding each call to the
 * DataOtaManager or RunStatusMarkManager singletons. Update requests and init-status calls run on
 * the calling binder thread. Rollback moves to the high-priority ThreadPool and reports its
 * outcome through the client's callback. Both singletons must already be initialised, which
 * DataOtaService does in onCreate.
 */
package com.tencent.wecar.dataota.server;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.taes.remote.api.dataota.IDataOtaService;
import com.tencent.taes.remote.api.dataota.listener.IRollCallback;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback;
import com.tencent.taes.util.ThreadPool;

public class DataOtaBinder extends IDataOtaService.Stub {
    private static final String TAG = "DataOtaBinder";

    Context mContext;
    public DataOtaBinder(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void requestDataOtaUpdate(final String pkgName, final String baseDataPath, final String basePkgVersion,
                                     final boolean isBaseCopyFromAssert, final boolean isBaseDataZip, final String rollDestPath,
                                     final IUpdateRequestCallback callback) throws RemoteException {
        // Runs on the binder thread; how and when the callback is invoked is left to
        // checkDataUpdate.
        DataOtaManager.getInstance().checkDataUpdate(pkgName, baseDataPath, basePkgVersion, isBaseCopyFromAssert,
                isBaseDataZip, rollDestPath, callback);
    }

    @Override
    public void markInitStatus(String pkgName, String version, int status) throws RemoteException {
        // Only pkgName and status reach the marker; the version argument is not stored.
        RunStatusMarkManager.getInstance().markInitStatus(pkgName,status);
    }

    @Override
    public boolean isDataInitAllOK(String pkgName) throws RemoteException {
        return RunStatusMarkManager.getInstance().isLastInitSuccess(pkgName);
    }

    @Override
    public void dataRollBack(final String pkgName, final String baseDataPath, final boolean isBaseCopyFromAssert,
                             final boolean isBaseDataZip, final String rollDestPath, final String updateDataPath,
                             final IRollCallback callback) throws RemoteException {
        // The method returns at once and the rollback runs on a pool thread, so the caller learns
        // the result only through callback.
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                boolean isOK = DataOtaManager.getInstance().rollBack(pkgName, baseDataPath, isBaseCopyFromAssert,
                        isBaseDataZip, rollDestPath, updateDataPath);
                try {
                    if(isOK){
                        callback.onResult(0, "rollback success.");
                    } else {
                        callback.onResult(-1, "rollback failed.");
                    }
                } catch (RemoteException e) {
                    // A RemoteException, such as from a client process that has died, is only
                    // printed and the result is not delivered again.
                    e.printStackTrace();
                }
            }
        });
    }
}
