/*
 * Declares the trace report service's binder interface. It has start and stop calls, plus setters
 * for a custom destination string, custom trace points as LocationBean, a flag to use the custom
 * trace, and extra data. Its Stub attaches itself under DESCRIPTOR at construction, so asInterface
 * maps its IBinder back to the same object and gives null for a null or foreign binder.
 */
package com.tencent.taes.remote.api.tracereport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tencent.taes.remote.api.location.bean.LocationBean;

/** The trace report service (binder interface; asInterface gives the local object: its service runs in the app's process). */
public interface ITraceReportService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.remote.api.tracereport.ITraceReportService";

    void setCustomDestInfo(String destinfo) throws RemoteException;

    void setCustomTracePoint(LocationBean locationMessage) throws RemoteException;

    void setExtData(String extdata) throws RemoteException;

    void setUseCustomTrace(boolean useCustomTrace) throws RemoteException;

    void startTraceReport() throws RemoteException;

    void stopTraceReport() throws RemoteException;

    abstract class Stub extends Binder implements ITraceReportService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITraceReportService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITraceReportService ? (ITraceReportService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
