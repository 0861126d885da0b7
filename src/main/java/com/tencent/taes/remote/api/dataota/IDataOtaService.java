/*
 * Binder-side counterpart of the data OTA API. Where the API names a service and a version, these
 * calls take a package name and file paths for the base data and the roll destination. Update and
 * roll-back results return through IUpdateRequestCallback and IRollCallback, while the init mark
 * and the all-OK check are plain calls. Stub attaches itself under DESCRIPTOR so asInterface can
 * return it.
 */
package com.tencent.taes.remote.api.dataota;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.dataota.listener.IRollCallback;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback;

/** The data OTA service: data package updates and roll-backs (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface IDataOtaService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.dataota.IDataOtaService";

    void requestDataOtaUpdate(String pkgName, String baseDataPath, String basePkgVersion,
                                     boolean isBaseCopyFromAssert, boolean isBaseDataZip, String rollDestPath,
                                     IUpdateRequestCallback callback) throws RemoteException;

    void markInitStatus(String pkgName, String version, int status) throws RemoteException;

    boolean isDataInitAllOK(String pkgName) throws RemoteException;

    /**
     * Takes updateDataPath in addition to the paths that requestDataOtaUpdate uses.
     */
    void dataRollBack(String pkgName, String baseDataPath, boolean isBaseCopyFromAssert,
                             boolean isBaseDataZip, String rollDestPath, String updateDataPath,
                             IRollCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDataOtaService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataOtaService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Returns null unless the binder holds a local IDataOtaService.
            return iin instanceof IDataOtaService ? (IDataOtaService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
