/*
 * Forwards data OTA calls to a remote IDataOtaService through a binder proxy and keeps working
 * when the service is absent. The proxy is set in the constructor and in binderConnect, and
 * cleared in binderDisConnect; each call checks it first. Status marks sent while there is no
 * proxy are queued in a static list and replayed, in arrival order, on the next binderConnect.
 * Rollback and update requests report to the caller's listener through a callback stub, or with
 * status -1 when the call cannot be made.
 */
package com.tencent.taes.remote.impl.dataota;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.Log;
import com.tencent.taes.remote.api.dataota.IDataOtaApi;
import com.tencent.taes.remote.api.dataota.IDataOtaService;
import com.tencent.taes.remote.api.dataota.listener.IRollCallback;
import com.tencent.taes.remote.api.dataota.listener.IRollListener;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestListener;
import com.tencent.taes.remote.impl.BaseRemoteApi;

import java.util.ArrayList;
import java.util.List;

public class DataOtaRemoteApi  extends BaseRemoteApi implements IDataOtaApi {

    private static final String TAG = "DataOtaRemoteApi";
    private IDataOtaService mIDataOtaService;
    /**
     * Static, but the constructor replaces it with a new list, so marks queued before another
     * instance is built are dropped.
     */
    private static List<DataOtaMark> mCacheMarkMsg;

    private DataOtaRemoteApi(IBinder iBinder, IBinder binderProxy) {
        super(iBinder,  binderProxy);
        mIDataOtaService = IDataOtaService.Stub.asInterface(iBinder);

        mCacheMarkMsg = new ArrayList<>();
    }

    @Override
    public void binderConnect(IBinder iBinder) {
        mIDataOtaService = IDataOtaService.Stub.asInterface(iBinder);
        Log.i(TAG, "binderConnect: ");
        // Replay runs after the proxy is assigned and the base class has handled the connect, so
        // each replayed markInitStatus sees the new proxy.
        super.binderConnect(iBinder);

        if(!mCacheMarkMsg.isEmpty()) {
            for(DataOtaMark dataOtaMark: mCacheMarkMsg) {
                markInitStatus(dataOtaMark.mPkgName, dataOtaMark.mPkgVer, dataOtaMark.mStatus);
            }
            // The queue is emptied after replay; a mark whose remote call throws is only logged,
            // not kept for a later retry.
            mCacheMarkMsg.clear();
        }

    }

    /**
     * mIDataOtaService is reset here, so calls after a disconnect take the not-ready branches
     * until binderConnect sets a new proxy.
     */
    @Override
    public void binderDisConnect() {
        Log.i(TAG, "binderDisConnect: ");
        mIDataOtaService = null;
        super.binderDisConnect();
    }

    /**
     * Answers false both when no proxy exists and when the remote call throws: data the service
     * can't vouch for is not reported as all OK.
     */
    @Override
    public boolean isDataInitAllOK(String from) {
        if(mIDataOtaService != null) {

            try {
                Log.i(TAG, "In isDataInitAllOK.");
                return  mIDataOtaService.isDataInitAllOK(from);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, " isDataInitAllOK mIDataOtaService is not ready");
        }

       return false;
    }

    /**
     * The listener gets (-1, "service not bind.") synchronously when there is no proxy, and
     * (-1, "remote call failed.") when the remote call throws.
     */
    @Override
    public void dataRollBack(String service, String version, boolean needRebootImme, boolean needShowRebootTips, String currentActivity, String reSource, IRollListener iRollListener) {

        if(mIDataOtaService != null) {

            try {

                Log.i(TAG, "In dataRollBack pkgName: " + service);
                // The stub relays status and info to the listener unchanged; with a null listener
                // the result is only logged.
                mIDataOtaService.dataRollBack(service, version,needRebootImme, needShowRebootTips, currentActivity, reSource, new IRollCallback.Stub() {
                        @Override
                        public void onResult(int status, String info) throws RemoteException {
                            Log.i(TAG, "dataRollBack onResult, status:" + status + " ,info:" + info);
                            if(iRollListener != null)
                                iRollListener.onResult(status, info);
                        }
                    });
            } catch (RemoteException e) {
                e.printStackTrace();
                if(iRollListener != null)
                    iRollListener.onResult(-1, "remote call failed.");
            }
        } else {
            Log.i(TAG, "mIDataOtaService is not ready");
            if(iRollListener != null)
                iRollListener.onResult(-1, "service not bind.");
        }
    }


    @Override
    public void markInitStatus(String pkgName, String pkgVer, int status) {
        // Without a proxy the mark is queued rather than sent, e.g. three calls while disconnected
        // become three remote calls on reconnect; no result reaches the caller either way.
        if(mIDataOtaService != null) {
            try {
                Log.i(TAG, "In markInitStatus pkgName: " + pkgName + " ,pkgVer:" + pkgVer + " ,status:"+status);
                 mIDataOtaService.markInitStatus(pkgName, pkgVer, status);
            } catch (RemoteException e) {
                // A failed remote call is logged and the mark is not queued.
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "mIDataOtaService is not ready, cache.");
            mCacheMarkMsg.add(new DataOtaMark(pkgName, pkgVer, status));
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // Pairs the module name "DataOta" with the AIDL stub class name.
        return new Pair<>("DataOta", IDataOtaService.Stub.class.getName());
    }

    /**
     * Same contract as dataRollBack. The listener gets (-1, "service not bind.") without a
     * proxy, and (-1, "remote call failed.") when the remote call throws.
     */
    @Override
    public void requestDataOtaUpdate( String service,  String version,  String checksum, boolean isFullPkg, boolean byForce, String resource, IUpdateRequestListener iRollListener) {
        if(mIDataOtaService != null) {
            try {
                Log.i(TAG, "In requestDataOtaUpdate pkgName: " + service);
                // The stub relays status and info to the listener unchanged, as in dataRollBack.
                mIDataOtaService.requestDataOtaUpdate(service, version,checksum, isFullPkg, byForce, resource, new IUpdateRequestCallback.Stub() {
                    @Override
                    public void onResult(int status, String info) throws RemoteException {
                        Log.i(TAG, "requestDataOtaUpdate onResult, status:" + status + " ,info:" + info);
                        if(iRollListener != null)
                            iRollListener.onResult(status, info);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                if(iRollListener != null)
                    iRollListener.onResult(-1, "remote call failed.");
            }
        } else {
            Log.i(TAG, "mIDataOtaService is not ready");
            if(iRollListener != null)
                iRollListener.onResult(-1, "service not bind.");
        }
    }
}
