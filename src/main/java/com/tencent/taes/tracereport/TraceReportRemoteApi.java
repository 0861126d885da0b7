package com.tencent.taes.tracereport;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.tracereport.ITraceReportApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportService;
import com.tencent.taes.remote.impl.BaseRemoteApi;

/**
 * The trace report component's API as the framework hands it out: calls go to the service's
 * ITraceReportService binder and are dropped while no binder is connected.
 */
@Keep
public class TraceReportRemoteApi extends BaseRemoteApi implements ITraceReportApi {

    private static final String TAG = "TraceReportRemoteApi";

    private volatile ITraceReportService mService;

    private TraceReportRemoteApi(IBinder binder, IBinder smsBinder) {
        super(binder, smsBinder);
        mService = ITraceReportService.Stub.asInterface(binder);
    }

    @Override
    public void startTraceReport() {
        ITraceReportService service = mService;
        if (service == null) {
            return;
        }
        try {
            service.startTraceReport();
        } catch (RemoteException e) {
            TraceReportLog.errorWithThrowable(TAG, "startTraceReport", e);
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        return new Pair<>("TraceReport", ITraceReportService.Stub.class.getName());
    }

    @Override
    public void binderConnect(IBinder binder) {
        super.binderConnect(binder);
        mService = ITraceReportService.Stub.asInterface(binder);
    }

    @Override
    public void binderDisConnect() {
        super.binderDisConnect();
        mService = null;
    }
}
